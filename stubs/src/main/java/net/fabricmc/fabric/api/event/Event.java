// Stand-in for Fabric API's Event (see README): listeners called in the order registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** Fires the event: the host calls each listener through this. */
    public void invoke(Consumer<T> call) { listeners.forEach(call); }
}
