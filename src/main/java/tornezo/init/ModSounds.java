/*
 * Queues one sound event, tower_pulse, on a DeferredRegister in the example_radio_mod namespace.
 * The supplier builds it with m_262856_ from a ResourceLocation that repeats the register name and
 * namespace, plus 60.0F. Keep the two names equal if either is renamed.
 */
package tornezo.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "example_radio_mod");

    public static final RegistryObject<SoundEvent> TOWER_PULSE = SOUND_EVENTS.register(
            "tower_pulse",
            () -> SoundEvent.m_262856_(new ResourceLocation("example_radio_mod", "tower_pulse"), 60.0F));
}
