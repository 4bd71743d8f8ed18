// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLEnvironment (host stand-in, see README).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Single player: the integrated server and the client run in one JVM. */
    public static final Dist dist = Dist.CLIENT;
}
