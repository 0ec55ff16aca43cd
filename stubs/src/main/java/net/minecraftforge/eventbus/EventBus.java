// Stand-in for Forge's event bus: dispatches posted events to the listeners of their type or a supertype.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers()) != isClass) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must "
                        + (isClass ? "" : "not ") + "be static to register " + (isClass ? "a class" : "an object"));
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(params[0], event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type isn't resolved from the lambda's generic type as Forge does. Instead,
        // offer learns it by trying the delivery.
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order they were added, with no priorities, unlike Forge's bus,
        // which orders them by EventPriority.
        for (Listener listener : listeners) {
            // Once an event is canceled, no later listener sees it here, whereas Forge still
            // delivers canceled events to listeners that opt in with receiveCanceled.
            if (event.isCanceled()) {
                break;
            }
            listener.offer(event);
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deliver(Consumer<Event> handler, Event event) {
        handler.accept(event);
    }

    private static final class Listener {
        private final Class<?> type;
        private final Consumer<Event> handler;
        private final Set<Class<?>> rejected = new HashSet<>();

        Listener(Class<?> type, Consumer<Event> handler) {
            this.type = type;
            this.handler = handler;
        }

        void offer(Event event) {
            if (type != null) {
                if (type.isInstance(event)) {
                    handler.accept(event);
                }
                return;
            }
            if (rejected.contains(event.getClass())) {
                return;
            }
            try {
                deliver(handler, event);
            } catch (ClassCastException e) {
                if (!thrownByLambdaCast(e)) {
                    throw e;
                }
                rejected.add(event.getClass());
            }
        }

        // The lambda casts its argument before running the handler's code; its own frame is hidden,
        // so a failed cast shows deliver (or, with hidden frames shown, the lambda above deliver) on top.
        private boolean thrownByLambdaCast(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            int top = trace.length > 0 && trace[0].getClassName().equals(handler.getClass().getName()) ? 1 : 0;
            return trace.length > top && trace[top].getClassName().equals(EventBus.class.getName())
                    && trace[top].getMethodName().equals("deliver");
        }
    }
}
