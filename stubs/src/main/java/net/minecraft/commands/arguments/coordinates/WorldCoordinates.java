// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.coordinates.WorldCoordinates (host stand-in, see README).
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Three coordinates, each absolute or relative ("~") to the source's position. */
public class WorldCoordinates {
    private final double x, y, z;
    private final boolean relX, relY, relZ;

    public WorldCoordinates(double x, boolean relX, double y, boolean relY, double z, boolean relZ) {
        this.x = x; this.relX = relX;
        this.y = y; this.relY = relY;
        this.z = z; this.relZ = relZ;
    }

    /** getPosition */
    public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 at = source.m_81371_();
        return new Vec3(relX ? at.f_82479_ + x : x, relY ? at.f_82480_ + y : y, relZ ? at.f_82481_ + z : z);
    }

    /** getBlockPos */
    public BlockPos m_119568_(CommandSourceStack source) {
        return BlockPos.m_274446_(m_6955_(source));
    }
}
