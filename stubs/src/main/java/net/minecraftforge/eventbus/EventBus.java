// Stand-in for Forge 47's net.minecraftforge.eventbus.EventBus (host stand-in, see README).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Dispatches events by type. A listener added with addListener(Consumer) has its event type found
 * on first use: the lambda's own cast of the event fails for any other type (a ClassCastException
 * thrown by the lambda's synthetic accept, before the listener's body runs); the answer is cached
 * per event class.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) { this.name = name; }

    private static final class Listener {
        final Consumer<Event> consumer;
        final Class<?> type; // null: found by trying
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Consumer<Event> consumer, Class<?> type) {
            this.consumer = consumer; this.type = type;
        }
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Consumer<Event> c = e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    Throwable t = ex.getCause();
                    if (t instanceof RuntimeException re) throw re;
                    if (t instanceof Error er) throw er;
                    throw new RuntimeException(t);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            };
            listeners.add(new Listener(c, m.getParameterTypes()[0]));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type is left to be found at dispatch; Forge resolves it from the consumer's
        // generic type when the listener is added.
        listeners.add(new Listener((Consumer<Event>) consumer, null));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order added; Forge orders them by priority, which this stub has
        // none of.
        for (Listener l : listeners) {
            if (l.type != null) {
                if (l.type.isInstance(event)) l.consumer.accept(event);
                continue;
            }
            Boolean known = l.accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) continue;
            if (Boolean.TRUE.equals(known)) { l.consumer.accept(event); continue; }
            tryListener(l, event);
        }
        // Always false here, since nothing can be canceled; Forge's post returns true when a
        // cancelable event was canceled.
        return false;
    }

    private void tryListener(Listener l, Event event) {
        try {
            l.consumer.accept(event);
            l.accepts.put(event.getClass(), Boolean.TRUE);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            boolean castOfThisListener = st.length > 0
                    && ((st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("tryListener"))
                        || st[0].getClassName().equals(l.consumer.getClass().getName()));
            if (!castOfThisListener) throw e;
            l.accepts.put(event.getClass(), Boolean.FALSE);
        }
    }

    @Override
    public String toString() { return "EventBus[" + name + ", " + listeners.size() + " listeners]"; }
}
