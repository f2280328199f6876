// Stand-in for Minecraft's ClientPlayNetworkHandler (see README): applies the server's packets,
// calling the mixin handlers injected into them, and prints what is sent to the server. As in the
// game, a packet that arrives on the network thread is handed to the client thread and applied
// there, after its HEAD handlers have already run once on the network thread.
package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.MinecraftClient;
import net.minecraft.network.packet.s2c.play.BlockUpdateS2CPacket;
import net.minecraft.network.packet.s2c.play.EntityAnimationS2CPacket;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class ClientPlayNetworkHandler {
    /** Mixin handlers by target method and point, as "onBlockUpdate@HEAD". */
    private static final Map<String, List<BiConsumer<Object, CallbackInfo>>> INJECTIONS = new HashMap<>();

    private final List<PlayerListEntry> playerList = new ArrayList<>();

    /**
     * Called by the loader for each @Inject of a mixin: the handler runs at HEAD, before the
     * method's own work, or at TAIL, after it, with the packet.
     */
    public static void inject(String method, String at, BiConsumer<Object, CallbackInfo> handler) {
        INJECTIONS.computeIfAbsent(method + "@" + at, k -> new ArrayList<>()).add(handler);
    }

    private static void callInjections(String method, String at, Object packet) {
        for (BiConsumer<Object, CallbackInfo> handler : INJECTIONS.getOrDefault(method + "@" + at, List.of())) {
            handler.accept(packet, new CallbackInfo(method, false));
        }
    }

    public void onBlockUpdate(BlockUpdateS2CPacket packet) {
        callInjections("onBlockUpdate", "HEAD", packet);
        if (!onClientThread(() -> onBlockUpdate(packet))) return;
        MinecraftClient.getInstance().world.setBlockState(packet.getPos(), packet.getState());
        callInjections("onBlockUpdate", "TAIL", packet);
    }

    /** The animation itself is only drawn, so the handler's own work is left out. */
    public void onEntityAnimation(EntityAnimationS2CPacket packet) {
        callInjections("onEntityAnimation", "HEAD", packet);
        if (!onClientThread(() -> onEntityAnimation(packet))) return;
        callInjections("onEntityAnimation", "TAIL", packet);
    }

    /** Off the client thread, hands the packet's handling to it and returns false. */
    private static boolean onClientThread(Runnable again) {
        MinecraftClient client = MinecraftClient.getInstance();
        if (client.isOnThread()) return true;
        client.execute(again);
        return false;
    }

    public void sendChatCommand(String command) {
        System.out.println("[server] /" + command);
    }

    public Collection<PlayerListEntry> getPlayerList() { return playerList; }
}
