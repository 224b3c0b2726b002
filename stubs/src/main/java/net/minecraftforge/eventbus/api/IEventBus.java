package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for a Forge event bus. register(Class) takes the class's static methods annotated with
 * either SubscribeEvent; a target is registered once however often it is given. post dispatches by
 * event type in priority order, and a cancelled event reaches no later listener.
 */
public class IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Object> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = new HashSet<>();

    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        Class<?> cls = target instanceof Class<?> c ? c : target.getClass();
        Object instance = target instanceof Class<?> ? null : target;
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent legacy = m.getAnnotation(SubscribeEvent.class);
            boolean modern = m.isAnnotationPresent(net.minecraftforge.eventbus.api.listener.SubscribeEvent.class);
            if ((legacy == null && !modern) || m.getParameterCount() != 1) continue;
            if (instance == null && !Modifier.isStatic(m.getModifiers())) continue;
            m.setAccessible(true);
            add(m.getParameterTypes()[0], legacy != null ? legacy.priority() : EventPriority.NORMAL, e -> {
                try {
                    m.invoke(instance, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    /** A listener for any event its consumer accepts (the mod bus's addListener). */
    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> consumer) {
        // Forge resolves the consumer's event type; here every event reaches it, and any
        // ClassCastException is dropped.
        add(Object.class, EventPriority.NORMAL, e -> {
            try {
                ((Consumer<Object>) consumer).accept(e);
            } catch (ClassCastException notForThisListener) {
                // the listener takes another event type
            }
        });
    }

    private synchronized void add(Class<?> type, EventPriority priority, Consumer<Object> call) {
        List<Listener> all = new ArrayList<>(listeners);
        all.add(new Listener(type, priority, call));
        all.sort(Comparator.comparing(Listener::priority));
        listeners.clear();
        listeners.addAll(all);
    }

    /** Returns true when the event was cancelled. */
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type().isInstance(event)) continue;
            l.call().accept(event);
            // In Forge, receiveCanceled listeners still run after a cancel.
            if (event.isCanceled()) return true;
        }
        return event.isCanceled();
    }
}
