// Stand-in for Fabric API's WorldRenderEvents (see README).
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    /** Fired at the end of the main pass of each frame's world render. */
    public static final Event<EndMain> END_MAIN = new Event<>();

    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
