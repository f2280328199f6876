// Stand-in for Minecraft's start with Fabric Loader (see README): loads the mods on the class path,
// joins a world and plays the lines read from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.network.AbstractClientPlayerEntity;
import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.client.network.ClientPlayerEntity;
import net.minecraft.client.network.PlayerListEntry;
import net.minecraft.client.option.KeyBinding;
import net.minecraft.client.render.command.OrderedRenderCommandQueue;
import net.minecraft.client.util.math.MatrixStack;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.command.CommandRegistryAccess;
import net.minecraft.network.packet.s2c.play.BlockUpdateS2CPacket;
import net.minecraft.network.packet.s2c.play.EntityAnimationS2CPacket;
import net.minecraft.text.Text;
import net.minecraft.util.Formatting;
import net.minecraft.util.Identifier;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Runs the game as a user starts it with Fabric, in text: what the player would see and the server
 * would get is printed on standard output, one line each. The lines it reads are in the README.
 */
public class Main {
    private static final ClassLoader LOADER = Main.class.getClassLoader();
    private static int nextEntityId = 1;

    public static void main(String[] args) throws Exception {
        String gameDir = "run";
        String username = "Player";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
            if (args[i].equals("--username")) username = args[i + 1];
        }
        FabricLoader.getInstance().setGameDir(Path.of(gameDir));
        loadMods();

        // Join a world: the local player stands at 0 64 0 and is in the tab list.
        MinecraftClient client = MinecraftClient.getInstance();
        client.world = new ClientWorld();
        client.player = new ClientPlayerEntity(nextEntityId++, username, new ClientPlayNetworkHandler());
        join(client, client.player, 0, 64, 0);
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoke(callback -> callback.register(dispatcher, new CommandRegistryAccess()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                play(client, dispatcher, line);
            } catch (RuntimeException e) {
                System.out.println("[error] " + line + ": " + e);
            }
        }
    }

    /**
     * As Fabric Loader does: reads every fabric.mod.json, applies the mixins of all mods, then
     * creates each client entrypoint and calls it.
     */
    private static void loadMods() throws IOException, ReflectiveOperationException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(LOADER.getResources("fabric.mod.json"))) mods.add(readJson(url));
        for (JsonObject mod : mods) {
            if (!mod.has("mixins")) continue;
            for (JsonElement configName : mod.getAsJsonArray("mixins")) {
                JsonObject config = readJson(LOADER.getResource(configName.getAsString()));
                for (String side : List.of("mixins", "client")) {
                    if (!config.has(side)) continue;
                    for (JsonElement mixin : config.getAsJsonArray(side)) {
                        // Mixin itself forbids loading a mixin class as an ordinary class and
                        // merges it into its target's bytecode instead; this stub loads and
                        // initializes each one with Class.forName.
                        applyMixin(Class.forName(config.get("package").getAsString() + "." + mixin.getAsString(), true, LOADER));
                    }
                }
            }
        }
        // Fabric Loader calls every mod's main entrypoints before the client ones, but this stub
        // calls only the client list.
        for (JsonObject mod : mods) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("client")) continue;
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                // Fabric also accepts an entrypoint written as an object with an adapter and a
                // value; getAsString here needs a plain class name.
                Class<?> type = Class.forName(entrypoint.getAsString(), true, LOADER);
                ((ClientModInitializer) type.getConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    private static JsonObject readJson(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Every mixin here targets the network handler: each @Inject handler is handed to it for the
     * methods and points that the annotation names.
     */
    private static void applyMixin(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Mixin never constructs a mixin class, and its handlers run on the target's own instance;
        // this stub makes one instance per mixin class and calls all of its handlers on it.
        Object mixin = constructor.newInstance();
        for (Method method : type.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) continue;
            method.setAccessible(true);
            for (String target : inject.method()) {
                for (At at : inject.at()) {
                    // Only at.value() is read, so any shift, target or ordinal in @At is ignored
                    // in this stub.
                    ClientPlayNetworkHandler.inject(target, at.value(), (packet, ci) -> {
                        try {
                            method.invoke(mixin, packet, ci);
                        } catch (ReflectiveOperationException e) {
                            // A handler's own exception reaches the packet's caller wrapped in
                            // IllegalStateException, whereas Mixin's merged handler code throws it
                            // unchanged.
                            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                        }
                    });
                }
            }
        }
    }

    private static void play(MinecraftClient client, CommandDispatcher<FabricClientCommandSource> dispatcher,
                             String line) throws InterruptedException {
        if (line.startsWith("/")) {
            chat(client, dispatcher, line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        ClientPlayNetworkHandler handler = client.getNetworkHandler();
        switch (words[0]) {
            case "player" -> movePlayer(client, words[1], Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "block" -> {
                Identifier id = Objects.requireNonNull(Identifier.tryParse(words[4]), "bad block id");
                BlockUpdateS2CPacket packet = new BlockUpdateS2CPacket(new BlockPos(Integer.parseInt(words[1]),
                        Integer.parseInt(words[2]), Integer.parseInt(words[3])), new BlockState(new Block(id)));
                receive(client, () -> handler.onBlockUpdate(packet));
            }
            case "swing" -> {
                EntityAnimationS2CPacket packet = new EntityAnimationS2CPacket(entityId(client, words[1]),
                        words.length > 2 ? Integer.parseInt(words[2]) : EntityAnimationS2CPacket.SWING_MAIN_HAND);
                receive(client, () -> handler.onEntityAnimation(packet));
            }
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    client.world.tick();
                    ClientTickEvents.END_CLIENT_TICK.invoke(listener -> listener.onEndTick(client));
                }
            }
            case "press" -> {
                KeyBinding key = KeyBindingHelper.get(words[1]);
                if (key == null) throw new IllegalArgumentException("no key binding " + words[1]);
                key.press();
            }
            case "render" -> {
                WorldRenderContext context = new WorldRenderContext(new MatrixStack(), new OrderedRenderCommandQueue());
                WorldRenderEvents.END_MAIN.invoke(listener -> listener.endMain(context));
            }
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    /**
     * A packet from the server arrives on the network thread; what it hands to the client thread
     * runs next, as the game runs such tasks each frame.
     */
    private static void receive(MinecraftClient client, Runnable apply) throws InterruptedException {
        // In the game, Netty's event loop runs alongside the client thread. This stub starts a
        // thread for each packet and joins it before the queued work runs, so no packet overlaps
        // another or the client thread.
        Thread network = new Thread(apply, "Netty Client IO");
        network.start();
        network.join();
        client.runTasks();
    }

    /**
     * A registered client command runs here, a syntax error shown in red; any other command goes
     * to the server.
     */
    private static void chat(MinecraftClient client, CommandDispatcher<FabricClientCommandSource> dispatcher,
                             String command) {
        if (dispatcher.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            client.getNetworkHandler().sendChatCommand(command);
            return;
        }
        try {
            dispatcher.execute(command, new FabricClientCommandSource());
        } catch (CommandSyntaxException e) {
            client.player.sendMessage(Text.literal(e.getMessage()).formatted(Formatting.RED), false);
        }
    }

    /** Moves the player of that name, the local one too, or lets a new one join there. */
    private static void movePlayer(MinecraftClient client, String name, double x, double y, double z) {
        for (AbstractClientPlayerEntity player : client.world.getPlayers()) {
            if (player.getName().getString().equals(name)) {
                player.setPosition(x, y, z);
                return;
            }
        }
        join(client, new AbstractClientPlayerEntity(nextEntityId++, name) {}, x, y, z);
    }

    private static void join(MinecraftClient client, AbstractClientPlayerEntity player, double x, double y, double z) {
        player.setPosition(x, y, z);
        client.world.getPlayers().add(player);
        client.getNetworkHandler().getPlayerList().add(
                new PlayerListEntry(new GameProfile(player.getUuid(), player.getName().getString())));
    }

    /** -1, an id that no entity has, for a name that is not in the world. */
    private static int entityId(MinecraftClient client, String name) {
        for (AbstractClientPlayerEntity player : client.world.getPlayers()) {
            if (player.getName().getString().equals(name)) return player.getId();
        }
        return -1;
    }
}
