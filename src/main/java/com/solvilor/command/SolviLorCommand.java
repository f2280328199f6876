/*
 * Registers a client-side /solvilor command whose subcommands read and change settings in
 * SolviLorConfig, the session GriefLog and the block-break detector's latest suspects, all reached
 * through SolviLorMod's static getters. Brigadier parses each typed line against the literal and
 * argument nodes built in register. It enforces the numeric range given to each argument, and only
 * then runs the matching executes lambda. Each lambda applies its change and echoes the resulting
 * state back to the local player as a colored chat line. The two preset subcommands share
 * applyPreset, which maps a 1-based index onto AlertSounds.PRESETS and both stores and previews
 * the chosen sound.
 */
package com.solvilor.command;

import com.solvilor.SolviLorMod;
import com.solvilor.config.SolviLorConfig;
import com.solvilor.log.GriefLog;
import com.solvilor.log.GriefLogEntry;
import com.solvilor.sound.AlertSounds;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.MinecraftClient;
import net.minecraft.text.Text;
import net.minecraft.util.Formatting;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

/**
 * Client-side command tree for /solvilor. Every branch changes the shared config, log or
 * detector through SolviLorMod and reports the outcome back to the local player only. A return
 * of 1 tells Brigadier the command succeeded; 0 marks a rejected input.
 */
public class SolviLorCommand {

    /**
     * Builds the whole tree in one dispatcher.register call rooted at the solvilor literal. Each
     * then adds a child node, and each executes attaches the code run when input ends at that
     * node. Brigadier checks the bounds passed to doubleArg and integer during parsing, so
     * out-of-range values are rejected with a syntax error before any lambda runs. The config
     * setters therefore only receive in-range numbers from this path.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(
            literal("solvilor")
                .then(literal("toggle")
                    .executes(ctx -> {
                        // The flag is flipped and then read back, so the chat text and color
                        // reflect the value the config now holds: if detection was on,
                        // setEnabled(false) runs and the reply is "Detection disabled" in red.
                        SolviLorConfig config = SolviLorMod.getConfig();
                        config.setEnabled(!config.isEnabled());
                        String state = config.isEnabled() ? "enabled" : "disabled";
                        ctx.getSource().sendFeedback(
                            Text.literal("[GW] Detection " + state)
                                .formatted(config.isEnabled() ? Formatting.GREEN : Formatting.RED)
                        );
                        return 1;
                    })
                )
                .then(literal("radius")
                    .then(argument("blocks", DoubleArgumentType.doubleArg(1.0, 256.0))
                        .executes(ctx -> {
                            // Brigadier has already limited this to 1.0 through 256.0, so an input
                            // of 300 fails parsing. The double is concatenated as is, so typing 16
                            // prints "16.0 blocks".
                            double radius = DoubleArgumentType.getDouble(ctx, "blocks");
                            SolviLorMod.getConfig().setRadius(radius);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Swing radius: " + radius + " blocks").formatted(Formatting.AQUA));
                            return 1;
                        })
                    )
                )
                .then(literal("burst")
                    .then(argument("count", IntegerArgumentType.integer(1, 100))
                        .then(argument("seconds", DoubleArgumentType.doubleArg(0.5, 30.0))
                            .executes(ctx -> {
                                // Both numbers are required in one command and are stored
                                // together, so a burst rule is always changed as a pair: "burst 5
                                // 2" stores a threshold of 5 and a window of 2.0 and replies "5 /
                                // 2.0s".
                                int count = IntegerArgumentType.getInteger(ctx, "count");
                                double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
                                SolviLorConfig config = SolviLorMod.getConfig();
                                config.setBurstThreshold(count);
                                config.setBurstWindowSeconds(seconds);
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Swing burst: " + count + " / " + seconds + "s").formatted(Formatting.RED));
                                return 1;
                            })
                        )
                    )
                )
                .then(literal("silentradius")
                    .then(argument("blocks", DoubleArgumentType.doubleArg(1.0, 512.0))
                        .executes(ctx -> {
                            // The argument allows 1.0 through 512.0, twice the swing radius cap of
                            // 256.
                            double radius = DoubleArgumentType.getDouble(ctx, "blocks");
                            SolviLorMod.getConfig().setSilentRadius(radius);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Silent radius: " + radius + " blocks").formatted(Formatting.YELLOW));
                            return 1;
                        })
                    )
                )
                .then(literal("whitelistradius")
                    .then(argument("blocks", DoubleArgumentType.doubleArg(1.0, 128.0))
                        .executes(ctx -> {
                            // Limited to 1.0 through 128.0 by the argument type; the parsed value
                            // is passed straight to the setter.
                            double radius = DoubleArgumentType.getDouble(ctx, "blocks");
                            SolviLorMod.getConfig().setWhitelistSuppressRadius(radius);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Whitelist suppress radius: " + radius + " blocks").formatted(Formatting.GREEN));
                            return 1;
                        })
                    )
                )
                .then(literal("silentburst")
                    .then(argument("count", IntegerArgumentType.integer(1, 200))
                        .then(argument("seconds", DoubleArgumentType.doubleArg(0.5, 30.0))
                            .executes(ctx -> {
                                // Same pairing as the swing burst, but the count allows up to 200
                                // instead of 100, while the window keeps the 0.5 to 30 second
                                // range.
                                int count = IntegerArgumentType.getInteger(ctx, "count");
                                double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
                                SolviLorConfig config = SolviLorMod.getConfig();
                                config.setSilentBurstThreshold(count);
                                config.setSilentBurstWindowSeconds(seconds);
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Silent burst: " + count + " / " + seconds + "s").formatted(Formatting.YELLOW));
                                return 1;
                            })
                        )
                    )
                )
                .then(literal("whitelist")
                    .then(literal("add")
                        .then(argument("player", StringArgumentType.word())
                            .executes(ctx -> {
                                // word() accepts a single unquoted token, so a name containing
                                // spaces cannot be entered here. addToWhitelist reports whether
                                // the name was newly added; a duplicate gets the gray "Already
                                // whitelisted" reply, and both outcomes return 1.
                                String player = StringArgumentType.getString(ctx, "player");
                                boolean added = SolviLorMod.getConfig().addToWhitelist(player);
                                if (added) {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Whitelisted: " + player).formatted(Formatting.GREEN));
                                } else {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Already whitelisted: " + player).formatted(Formatting.GRAY));
                                }
                                return 1;
                            })
                        )
                    )
                    .then(literal("remove")
                        .then(argument("player", StringArgumentType.word())
                            .executes(ctx -> {
                                String player = StringArgumentType.getString(ctx, "player");
                                // removeFromWhitelist returns false when the name was not present,
                                // which only changes the reply text and color; the command still
                                // returns 1.
                                boolean removed = SolviLorMod.getConfig().removeFromWhitelist(player);
                                if (removed) {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Removed from whitelist: " + player).formatted(Formatting.GREEN));
                                } else {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Not on whitelist: " + player).formatted(Formatting.GRAY));
                                }
                                return 1;
                            })
                        )
                    )
                    .then(literal("list")
                        .executes(ctx -> {
                            // The names are printed in the order getWhitelist returns them, joined
                            // with commas, with the count in brackets. An empty list gets its own
                            // gray line instead of "Whitelist (0): ".
                            List<String> wl = SolviLorMod.getConfig().getWhitelist();
                            if (wl.isEmpty()) {
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Whitelist is empty").formatted(Formatting.GRAY));
                            } else {
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Whitelist (" + wl.size() + "): " + String.join(", ", wl))
                                        .formatted(Formatting.GREEN));
                            }
                            return 1;
                        })
                    )
                )
                // /solvilor copy — copy latest red beam suspect to clipboard
                .then(literal("copy")
                    .executes(ctx -> {
                        // getLatestSuspect can return null, and that case is reported in gray
                        // without touching the clipboard.
                        String suspect = SolviLorMod.getBlockBreakDetector().getLatestSuspect();
                        if (suspect != null) {
                            // The clipboard is set through the MinecraftClient instance's keyboard
                            // object to the same text that is then echoed in chat.
                            MinecraftClient.getInstance().keyboard.setClipboard(suspect);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Copied suspect: " + suspect).formatted(Formatting.GREEN));
                        } else {
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] No suspect yet").formatted(Formatting.GRAY));
                        }
                        return 1;
                    })
                )
                // /solvilor copysilent — copy latest yellow beam suspect to clipboard
                .then(literal("copysilent")
                    .executes(ctx -> {
                        // Same flow as copy, but reads the detector's separate silent suspect and
                        // replies in yellow instead of green.
                        String suspect = SolviLorMod.getBlockBreakDetector().getLatestSilentSuspect();
                        if (suspect != null) {
                            MinecraftClient.getInstance().keyboard.setClipboard(suspect);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Copied silent: " + suspect).formatted(Formatting.YELLOW));
                        } else {
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] No silent suspect yet").formatted(Formatting.GRAY));
                        }
                        return 1;
                    })
                )
                // /solvilor log — show the most recent logged entries
                .then(literal("log")
                    .executes(ctx -> {
                        // The header reports the full entry count even when only the newest 20 are
                        // printed below it.
                        GriefLog log = SolviLorMod.getGriefLog();
                        List<GriefLogEntry> entries = log.getEntries();
                        // getEntries is read once, so the emptiness check, the count and the loop
                        // all work on the same list reference.
                        if (entries.isEmpty()) {
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] No breaks logged this session.").formatted(Formatting.GRAY));
                        } else {
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] === Log (" + entries.size() + " entries) ===").formatted(Formatting.GOLD));
                            // Show last 20 entries
                            int start = Math.max(0, entries.size() - 20);
                            // start skips all but the last 20 entries. With 45 entries start is
                            // 25, so indices 25 through 44 are printed oldest first. With 12
                            // entries, Math.max keeps start at 0 and all of them are shown.
                            for (int i = start; i < entries.size(); i++) {
                                GriefLogEntry entry = entries.get(i);
                                // Entries with a swing match print red and the rest print yellow,
                                // the same red and yellow split used for the beam suspects and
                                // alert sounds in this command.
                                Formatting color = entry.isSwingMatched() ? Formatting.RED : Formatting.YELLOW;
                                ctx.getSource().sendFeedback(
                                    Text.literal(entry.toDisplayString()).formatted(color));
                            }
                            // The trailer appears only when entries were skipped; in the 45-entry
                            // example it reads "25 older entries not shown".
                            if (start > 0) {
                                ctx.getSource().sendFeedback(
                                    Text.literal("  ... (" + start + " older entries not shown)").formatted(Formatting.GRAY));
                            }
                        }
                        return 1;
                    })
                )
                // /solvilor clear — clear the grief log
                .then(literal("clear")
                    .executes(ctx -> {
                        // Empties the shared GriefLog that the log subcommand and the status line
                        // read from; config settings are left as they are.
                        SolviLorMod.getGriefLog().clear();
                        ctx.getSource().sendFeedback(
                            Text.literal("[GW] Log cleared.").formatted(Formatting.GREEN));
                        return 1;
                    })
                )
                // /solvilor beamcolor <swing|silent> <color>
                .then(literal("beamcolor")
                    .then(literal("swing")
                        .then(argument("color", StringArgumentType.word())
                            .executes(ctx -> {
                                String color = StringArgumentType.getString(ctx, "color");
                                SolviLorConfig config = SolviLorMod.getConfig();
                                // setSwingBeamColor reports whether the name was accepted; on
                                // rejection the reply lists SolviLorConfig.getValidColors. Either
                                // way the command returns 1, so a rejected color shows up only in
                                // the chat text.
                                if (config.setSwingBeamColor(color)) {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Swing beam color set to: " + color).formatted(Formatting.GREEN));
                                } else {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Invalid color. Valid: " + String.join(", ", SolviLorConfig.getValidColors()))
                                            .formatted(Formatting.RED));
                                }
                                return 1;
                            })
                        )
                    )
                    .then(literal("silent")
                        .then(argument("color", StringArgumentType.word())
                            .executes(ctx -> {
                                String color = StringArgumentType.getString(ctx, "color");
                                SolviLorConfig config = SolviLorMod.getConfig();
                                // Same accept-or-list flow as the swing beam, applied to the
                                // silent beam setting.
                                if (config.setSilentBeamColor(color)) {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Silent beam color set to: " + color).formatted(Formatting.GREEN));
                                } else {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Invalid color. Valid: " + String.join(", ", SolviLorConfig.getValidColors()))
                                            .formatted(Formatting.RED));
                                }
                                return 1;
                            })
                        )
                    )
                )
                // /solvilor sound ... — alert sound controls
                .then(literal("sound")
                    .then(literal("list")
                        .executes(ctx -> {
                            // Reports both configured sound ids with their on or off flags, then
                            // the preset ids in list order. That order is the one the 1-based
                            // preset indices count through.
                            SolviLorConfig config = SolviLorMod.getConfig();
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Alert sounds:").formatted(Formatting.AQUA));
                            ctx.getSource().sendFeedback(
                                Text.literal("  swing: " + config.getSwingAlertSound()
                                    + (config.isSwingSoundEnabled() ? " (on)" : " (off)"))
                                    .formatted(Formatting.GREEN));
                            ctx.getSource().sendFeedback(
                                Text.literal("  silent: " + config.getSilentAlertSound()
                                    + (config.isSilentSoundEnabled() ? " (on)" : " (off)"))
                                    .formatted(Formatting.YELLOW));
                            ctx.getSource().sendFeedback(
                                Text.literal("  presets: " + String.join(", ", AlertSounds.PRESETS))
                                    .formatted(Formatting.GRAY));
                            return 1;
                        })
                    )
                    .then(literal("swing")
                        .then(literal("toggle")
                            .executes(ctx -> {
                                SolviLorConfig config = SolviLorMod.getConfig();
                                // Like the detection toggle, the flag is flipped and read back, so
                                // the reply shows the stored state.
                                config.setSwingSoundEnabled(!config.isSwingSoundEnabled());
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Swing (red) alert sound: " + (config.isSwingSoundEnabled() ? "ON" : "OFF"))
                                        .formatted(Formatting.AQUA));
                                return 1;
                            })
                        )
                        .then(literal("test")
                            .executes(ctx -> {
                                // Plays the configured swing sound without checking
                                // isSwingSoundEnabled, so the test is heard even while that alert
                                // is switched off.
                                AlertSounds.play(SolviLorMod.getConfig().getSwingAlertSound());
                                return 1;
                            })
                        )
                        .then(literal("preset")
                            .then(argument("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> applyPreset(ctx, IntegerArgumentType.getInteger(ctx, "index"), true))
                            )
                        )
                        .then(argument("sound", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                // greedyString takes the rest of the line, so an id arrives whole
                                // whatever characters it contains, and trim drops surrounding
                                // spaces. Brigadier prefers a matching literal child over this
                                // argument, so input starting with toggle, test or preset never
                                // reaches this branch.
                                String id = StringArgumentType.getString(ctx, "sound").trim();
                                SolviLorConfig config = SolviLorMod.getConfig();
                                // The id is checked before it is stored. An unknown id leaves the
                                // previous swing sound in place and returns 0 to mark the command
                                // as failed.
                                if (!AlertSounds.isValid(id)) {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Unknown sound: " + id + " (try one from /solvilor sound list)")
                                            .formatted(Formatting.RED));
                                    return 0;
                                }
                                config.setSwingAlertSound(id);
                                AlertSounds.play(id);  // preview pick so the user hears it immediately
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Swing (red) alert sound set to: " + id).formatted(Formatting.GREEN));
                                return 1;
                            })
                        )
                    )
                    .then(literal("silent")
                        .then(literal("toggle")
                            .executes(ctx -> {
                                SolviLorConfig config = SolviLorMod.getConfig();
                                // Same flip-and-read-back as the swing sound, applied to the
                                // separate silent flag.
                                config.setSilentSoundEnabled(!config.isSilentSoundEnabled());
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Silent (yellow) alert sound: " + (config.isSilentSoundEnabled() ? "ON" : "OFF"))
                                        .formatted(Formatting.AQUA));
                                return 1;
                            })
                        )
                        .then(literal("test")
                            .executes(ctx -> {
                                // Plays the configured silent sound regardless of whether the
                                // silent alert is enabled.
                                AlertSounds.play(SolviLorMod.getConfig().getSilentAlertSound());
                                return 1;
                            })
                        )
                        .then(literal("preset")
                            .then(argument("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> applyPreset(ctx, IntegerArgumentType.getInteger(ctx, "index"), false))
                            )
                        )
                        .then(argument("sound", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                // Same validation path as the swing sound branch, writing to the
                                // silent slot instead. An unknown id returns 0 and leaves the
                                // stored silent sound unchanged.
                                String id = StringArgumentType.getString(ctx, "sound").trim();
                                SolviLorConfig config = SolviLorMod.getConfig();
                                if (!AlertSounds.isValid(id)) {
                                    ctx.getSource().sendFeedback(
                                        Text.literal("[GW] Unknown sound: " + id + " (try one from /solvilor sound list)")
                                            .formatted(Formatting.RED));
                                    return 0;
                                }
                                config.setSilentAlertSound(id);
                                // Previews the new sound right after it is stored, as the swing
                                // branch does.
                                AlertSounds.play(id);
                                ctx.getSource().sendFeedback(
                                    Text.literal("[GW] Silent (yellow) alert sound set to: " + id).formatted(Formatting.GREEN));
                                return 1;
                            })
                        )
                    )
                )
                // /solvilor singlebeam — toggle single beam mode
                .then(literal("singlebeam")
                    .executes(ctx -> {
                        SolviLorConfig config = SolviLorMod.getConfig();
                        // Flipped and read back; the reply spells out what each state means for
                        // how many beams are shown.
                        config.setSingleBeamMode(!config.isSingleBeamMode());
                        String state = config.isSingleBeamMode() ? "ON (only latest beam)" : "OFF (all beams)";
                        ctx.getSource().sendFeedback(
                            Text.literal("[GW] Single beam mode: " + state).formatted(Formatting.AQUA));
                        return 1;
                    })
                )
                // /solvilor beamduration <seconds>
                .then(literal("beamduration")
                    .then(argument("seconds", DoubleArgumentType.doubleArg(1.0, 300.0))
                        .executes(ctx -> {
                            SolviLorConfig config = SolviLorMod.getConfig();
                            // Limited to 1.0 through 300.0 seconds by the argument type before the
                            // setter runs.
                            double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
                            config.setBeamDurationSeconds(seconds);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Beam duration: " + seconds + "s").formatted(Formatting.AQUA));
                            return 1;
                        })
                    )
                )
                // /solvilor demwindow <seconds>
                .then(literal("demwindow")
                    .then(argument("seconds", DoubleArgumentType.doubleArg(5.0, 600.0))
                        .executes(ctx -> {
                            SolviLorConfig config = SolviLorMod.getConfig();
                            // The argument accepts 5.0 through 600.0 seconds, and the value goes
                            // straight to setDemWindowSeconds.
                            double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
                            config.setDemWindowSeconds(seconds);
                            ctx.getSource().sendFeedback(
                                Text.literal("[GW] Dem window: " + seconds + "s").formatted(Formatting.AQUA));
                            return 1;
                        })
                    )
                )
                // /solvilor (no args) — show status
                .executes(ctx -> {
                    // Runs when solvilor is typed with nothing after it, because this executes is
                    // attached to the root literal itself. The one-line summary abbreviates swing
                    // radius as R, silent radius as SR, whitelist suppress radius as WLR,
                    // whitelist size as WL and log entry count as Log.
                    SolviLorConfig config = SolviLorMod.getConfig();
                    ctx.getSource().sendFeedback(
                        Text.literal("[GW] " + (config.isEnabled() ? "ACTIVE" : "OFF")
                            + " | R:" + config.getRadius()
                            + " | SR:" + config.getSilentRadius()
                            + " | WLR:" + config.getWhitelistSuppressRadius()
                            + " | WL:" + config.getWhitelist().size()
                            + " | Log:" + SolviLorMod.getGriefLog().size())
                            .formatted(Formatting.AQUA)
                    );
                    return 1;
                })
        );
    }

    // Apply a sound preset by 1-based index into AlertSounds.PRESETS. Swing=true targets
    // swingAlertSound, false targets silentAlertSound. Also plays the preview so the user hears it.
    private static int applyPreset(CommandContext<FabricClientCommandSource> ctx,
                                   int index, boolean swing) {
        // The upper bound depends on the list's length, so it is checked here rather than on the
        // argument type. The lower check also rejects 0 or negative values passed in directly,
        // although the registered argument already requires at least 1.
        List<String> presets = AlertSounds.PRESETS;
        if (index < 1 || index > presets.size()) {
            ctx.getSource().sendFeedback(
                Text.literal("[GW] Preset out of range. Pick 1-" + presets.size() + " (see /solvilor sound list)")
                    .formatted(Formatting.RED));
            // Returning 0 marks the rejected index as a failure and leaves both sounds unchanged.
            // If PRESETS were empty, every index would land here with the text "Pick 1-0".
            return 0;
        }
        // Converts the 1-based index to a list position: index 3 reads presets.get(2), the third
        // name shown by sound list.
        String id = presets.get(index - 1);
        SolviLorConfig config = SolviLorMod.getConfig();
        // The flag selects the slot: the swing preset command passes true and the silent one
        // passes false.
        if (swing) config.setSwingAlertSound(id);
        else config.setSilentAlertSound(id);
        // Plays the chosen id after storing it, then confirms with the red or yellow label of the
        // slot that changed.
        AlertSounds.play(id);
        ctx.getSource().sendFeedback(
            Text.literal("[GW] " + (swing ? "Swing (red)" : "Silent (yellow)") + " alert sound set to: " + id)
                .formatted(Formatting.GREEN));
        return 1;
    }
}
