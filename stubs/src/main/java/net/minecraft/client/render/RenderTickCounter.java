// Stand-in for Minecraft's RenderTickCounter (see README).
package net.minecraft.client.render;

public class RenderTickCounter {
    /** The stand-in draws its frames between whole ticks, so no part of a tick has passed. */
    public float getTickProgress(boolean ignoreFreeze) { return 0.0f; }
}
