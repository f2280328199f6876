// Stand-in for Minecraft's client (see README): the parts of the game the mod reaches through it.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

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
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static MinecraftClient getInstance() { return INSTANCE; }

    public ClientPlayNetworkHandler getNetworkHandler() { return player == null ? null : player.networkHandler; }
    public SoundManager getSoundManager() { return soundManager; }
    public RenderTickCounter getRenderTickCounter() { return renderTickCounter; }

    /** True on the client thread, the one that created the client. */
    public boolean isOnThread() { return Thread.currentThread() == thread; }
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs on the client thread what other threads handed to it. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
