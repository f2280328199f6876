// Stand-in for Minecraft's GameRenderer (see README).
package net.minecraft.client.render;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera getCamera() { return camera; }
}
