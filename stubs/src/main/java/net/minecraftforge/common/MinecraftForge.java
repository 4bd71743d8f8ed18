// Stand-in for Forge 47's net.minecraftforge.common.MinecraftForge (host stand-in, see README).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: ticks, commands, players, server lifecycle, client events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
