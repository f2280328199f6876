// Stand-in for Fabric API's ClientTickEvents (see README).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.MinecraftClient;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    /** Fired at the end of each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    public interface EndTick {
        void onEndTick(MinecraftClient client);
    }
}
