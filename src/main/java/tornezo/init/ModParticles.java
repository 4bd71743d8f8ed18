/*
 * Queues one particle type, radio_pulse, on a DeferredRegister in the example_radio_mod namespace.
 * It is created lazily as a SimpleParticleType constructed with true.
 */
package tornezo.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "example_radio_mod");

    public static final RegistryObject<SimpleParticleType> RADIO_PULSE =
            PARTICLES.register("radio_pulse", () -> new SimpleParticleType(true));
}
