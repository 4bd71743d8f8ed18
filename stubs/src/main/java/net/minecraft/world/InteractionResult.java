// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResult (host stand-in, see README).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** sidedSuccess(isClientSide): SUCCESS on the client, CONSUME on the server */
    public static InteractionResult m_19078_(boolean isClientSide) { return isClientSide ? SUCCESS : CONSUME; }
}
