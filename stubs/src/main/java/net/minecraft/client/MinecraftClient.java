// Stand-in for Minecraft's client (see README): the parts of the game the mod reaches through it.
package net.minecraft.client;

import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.client.network.ClientPlayerEntity;
import net.minecraft.client.render.GameRenderer;
import net.minecraft.client.render.RenderTickCounter;
import net.minecraft.client.sound.SoundManager;
import net.minecraft.client.world.ClientWorld;

public class MinecraftClient {
    private static final MinecraftClient INSTANCE = new MinecraftClient();

    /** Null until a world is joined. */
    public ClientPlayerEntity player;
    public ClientWorld world;
    public final Keyboard keyboard = new Keyboard();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final RenderTickCounter renderTickCounter = new RenderTickCounter();

    public static MinecraftClient getInstance() { return INSTANCE; }

    public ClientPlayNetworkHandler getNetworkHandler() { return player == null ? null : player.networkHandler; }
    public SoundManager getSoundManager() { return soundManager; }
    public RenderTickCounter getRenderTickCounter() { return renderTickCounter; }
}
