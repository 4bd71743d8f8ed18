// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus (host stand-in, see README).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the static (for a Class) or instance (for an object) @SubscribeEvent methods. */
    void register(Object target);

    /** Adds a listener for the event type the consumer takes. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Dispatches the event to every listener whose event type it is; true when it was canceled. */
    boolean post(Event event);
}
