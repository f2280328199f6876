// Stand-in for Minecraft's Camera (see README): it stands at the local player's position.
package net.minecraft.client.render;

import net.minecraft.client.MinecraftClient;
import net.minecraft.util.math.Vec3d;

public class Camera {
    public Vec3d getCameraPos() { return MinecraftClient.getInstance().player.getPos(); }
}
