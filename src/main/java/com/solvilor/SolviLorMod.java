/*
 * Client-side entry point that creates the shared config, grief log, swing tracker and block-break
 * detector once, then hooks them into the game's command, tick and render events. On every client
 * tick the swing tracker is advanced and pruned, and then the keybinds are polled. Those keybinds
 * read the detector's latest alerts to copy teleport commands to the clipboard or to send a /dem
 * command, and they also drive the tab-list cycler. The static getters hand the four shared
 * objects to other code. They return null until onInitializeClient has run.
 */
package com.solvilor;

import com.solvilor.command.SolviLorCommand;
import com.solvilor.config.SolviLorConfig;
import com.solvilor.detection.BlockBreakDetector;
import com.solvilor.detection.SwingTracker;
import com.solvilor.log.GriefLog;
import com.solvilor.render.BeaconBeamRenderer;
import com.solvilor.tablist.TabListCycler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.option.KeyBinding;
import net.minecraft.client.util.InputUtil;
import net.minecraft.text.Text;
import net.minecraft.util.Formatting;
import net.minecraft.util.Identifier;
import net.minecraft.util.math.BlockPos;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolviLorMod implements ClientModInitializer {
    public static final String MOD_ID = "solvilor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * These are assigned only in onInitializeClient, so anything reading them through the getters
     * before initialization sees null.
     */
    private static SolviLorConfig config;
    private static SwingTracker swingTracker;
    private static BlockBreakDetector blockBreakDetector;
    private static GriefLog griefLog;

    // ── DEM spam protection ──────────────────────────────────────────────
    private static final long DEM_COOLDOWN_MS = 75;
    /**
     * Starts at 0, so the first DEM press always passes the cooldown because the current epoch
     * time is far larger than 75 ms.
     */
    private long lastDemTime = 0;

    // ── Keybind Category ─────────────────────────────────────────────────
    private static final KeyBinding.Category SOLVILOR_CATEGORY = KeyBinding.Category.create(
            Identifier.of(MOD_ID, "main")
    );

    // ── Keybinds ─────────────────────────────────────────────────────────
    private static KeyBinding copySuspectKey;
    private static KeyBinding copySilentSuspectKey;
    private static KeyBinding demKey;
    private static KeyBinding tpCycleLeftKey;
    private static KeyBinding tpCycleRightKey;
    private static KeyBinding tpCycleLastKey;

    @Override
    public void onInitializeClient() {
        LOGGER.info("[SolviLor] Initializing client-side grief detection...");

        // Loaded first because the detector constructor and the closing log line both read it.
        config = SolviLorConfig.load();
        griefLog = new GriefLog();
        swingTracker = new SwingTracker();
        // The detector takes the config, tracker and log, so those three must be built before this
        // line.
        blockBreakDetector = new BlockBreakDetector(config, swingTracker, griefLog);

        // ── Register keybinds ────────────────────────────────────────────
        copySuspectKey = KeyBindingHelper.registerKeyBinding(new KeyBinding(
                "key.solvilor.copy_suspect",
                InputUtil.Type.KEYSYM,
                GLFW.GLFW_KEY_G,
                SOLVILOR_CATEGORY
        ));

        // This and the following keys are registered unbound through UNKNOWN_KEY, so the player
        // must assign them in controls; only the copy-suspect key has a default (G).
        copySilentSuspectKey = KeyBindingHelper.registerKeyBinding(new KeyBinding(
                "key.solvilor.copy_silent_suspect",
                InputUtil.Type.KEYSYM,
                InputUtil.UNKNOWN_KEY.getCode(),
                SOLVILOR_CATEGORY
        ));

        demKey = KeyBindingHelper.registerKeyBinding(new KeyBinding(
                "key.solvilor.dem",
                InputUtil.Type.KEYSYM,
                InputUtil.UNKNOWN_KEY.getCode(),
                SOLVILOR_CATEGORY
        ));

        tpCycleLeftKey = KeyBindingHelper.registerKeyBinding(new KeyBinding(
                "key.solvilor.tp_cycle_left",
                InputUtil.Type.KEYSYM,
                InputUtil.UNKNOWN_KEY.getCode(),
                SOLVILOR_CATEGORY
        ));

        tpCycleRightKey = KeyBindingHelper.registerKeyBinding(new KeyBinding(
                "key.solvilor.tp_cycle_right",
                InputUtil.Type.KEYSYM,
                InputUtil.UNKNOWN_KEY.getCode(),
                SOLVILOR_CATEGORY
        ));

        tpCycleLastKey = KeyBindingHelper.registerKeyBinding(new KeyBinding(
                "key.solvilor.tp_cycle_last",
                InputUtil.Type.KEYSYM,
                InputUtil.UNKNOWN_KEY.getCode(),
                SOLVILOR_CATEGORY
        ));

        // ── Register command ─────────────────────────────────────────────
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            SolviLorCommand.register(dispatcher);
        });

        // Within a tick the tracker is advanced, then cleaned up, and only then are the keybinds
        // polled, so key actions run after this tick's tracker update.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Tick the swing tracker every client tick
            swingTracker.tick();
            swingTracker.cleanup();
            handleKeybinds(client);
        });

        // Runs at the end of the main world render pass each frame, separate from the tick-driven
        // logic above.
        WorldRenderEvents.END_MAIN.register(context -> {
            BeaconBeamRenderer.render(context);
        });

        LOGGER.info("[SolviLor] Initialized. Radius: {} | Burst: {}/{}s | SilentRadius: {} | SilentBurst: {}/{}s",
                config.getRadius(), config.getBurstThreshold(), config.getBurstWindowSeconds(),
                config.getSilentRadius(), config.getSilentBurstThreshold(), config.getSilentBurstWindowSeconds());
    }

    /**
     * Each wasPressed call consumes one queued press, so several quick presses of one key are
     * handled one per tick across later ticks rather than all at once.
     */
    private void handleKeybinds(MinecraftClient client) {
        // Copy latest swing alert TP command to clipboard
        if (copySuspectKey.wasPressed()) {
            String tpCommand = blockBreakDetector.getLatestSwingAlertTpCommand();
            // With no player (for example outside a world) the press is consumed and nothing is
            // copied or shown.
            if (tpCommand != null && client.player != null) {
                client.keyboard.setClipboard(tpCommand);
                client.player.sendMessage(
                        Text.literal("[GW] Copied: " + tpCommand).formatted(Formatting.GREEN),
                        true
                );
            } else if (client.player != null) {
                client.player.sendMessage(
                        Text.literal("[GW] No swing alert yet").formatted(Formatting.GRAY),
                        true
                );
            }
        }

        // Copy latest silent alert position to clipboard
        if (copySilentSuspectKey.wasPressed()) {
            BlockPos silentPos = blockBreakDetector.getLatestSilentAlertPos();
            if (silentPos != null && client.player != null) {
                // Builds the command from block coordinates, e.g. a position (10, 64, -5) gives
                // "/tp 10 64 -5".
                String tpCommand = "/tp " + silentPos.getX() + " " + silentPos.getY() + " " + silentPos.getZ();
                client.keyboard.setClipboard(tpCommand);
                client.player.sendMessage(
                        Text.literal("[GW] Copied: " + tpCommand).formatted(Formatting.YELLOW),
                        true
                );
            } else if (client.player != null) {
                client.player.sendMessage(
                        Text.literal("[GW] No silent position yet").formatted(Formatting.GRAY),
                        true
                );
            }
        }

        // DEM top red alert player with a short spam cooldown
        if (demKey.wasPressed()) {
            if (client.player != null) {
                String topPlayer = blockBreakDetector.getTopRedAlertPlayer();
                if (topPlayer != null) {
                    long now = System.currentTimeMillis();
                    // A press at 1000 ms after a send at 950 ms gives 50 < 75 and is dropped. The
                    // return leaves handleKeybinds entirely, so the tab-list keys below are not
                    // polled this tick and their presses stay queued. lastDemTime moves only when
                    // a command is actually sent.
                    if (now - lastDemTime < DEM_COOLDOWN_MS) return; // silently ignore spam
                    lastDemTime = now;

                    // sendChatCommand takes the command without its leading slash, hence "dem "
                    // rather than "/dem ".
                    client.player.networkHandler.sendChatCommand("dem " + topPlayer);
                    client.player.sendMessage(
                            Text.literal("[GW] Sent: /dem " + topPlayer).formatted(Formatting.RED),
                            true
                    );
                } else {
                    // The cast truncates the window, so 30.9 seconds is reported as 30s.
                    client.player.sendMessage(
                            Text.literal("[GW] No red alerts in the last " + (int) config.getDemWindowSeconds() + "s")
                                    .formatted(Formatting.GRAY),
                            true
                    );
                }
            }
        }

        // Tab List Teleport Keys
        if (tpCycleLeftKey.wasPressed()) {
            // The three tab-list actions are independent checks, so pressing several of them in
            // one tick runs each of them in this order.
            TabListCycler.cycleBackward();
        }
        if (tpCycleRightKey.wasPressed()) {
            TabListCycler.cycleForward();
        }
        if (tpCycleLastKey.wasPressed()) {
            TabListCycler.tpToLast();
        }
    }

    /**
     * These accessors expose the statics set during initialization so that commands and renderers
     * share the same instances.
     */
    public static SolviLorConfig getConfig() { return config; }
    public static SwingTracker getSwingTracker() { return swingTracker; }
    public static BlockBreakDetector getBlockBreakDetector() { return blockBreakDetector; }
    public static GriefLog getGriefLog() { return griefLog; }
}
