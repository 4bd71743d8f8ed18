// Stand-in for Forge 47's net.minecraftforge.eventbus.api.Event (host stand-in, see README).
package net.minecraftforge.eventbus.api;

public class Event {
}
