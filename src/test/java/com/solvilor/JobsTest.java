/*
 * Runs each of the mod's jobs as one scripted session through Session.play and checks the printed
 * chat, action-bar, clipboard, sound, server and beam lines, or the saved config file.
 * Session.breaks puts its rows at x = 10 upward on 64 5, so the nth break sits at x = 9 + n, and
 * that fixes the coordinates in every expected alert. Every key press is followed by a tick before
 * its result is checked. Two plays in one test share dir, and with it the config file.
 */
package com.solvilor;

import static com.solvilor.Session.breaks;
import static com.solvilor.Session.count;
import static com.solvilor.Session.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the mod, each a session of the stand-in client. Griefer stands beside the
 * blocks that Session.breaks breaks, nearer to them than the local player at 0 64 0.
 */
class JobsTest {
    private static final String GRIEFER = "player Griefer 10 64 4";
    /**
     * The fifth break is at x = 14; 16m fits the distance from the local player at 0 64 0 to the
     * block centre 14.5 64 5.5, about 15.5, rounded.
     */
    private static final String RED_ALERT = "[chat] (red) [GW] Griefer | (14, 64, 5) | 5 breaks/1s | 16m"
            + " {click: /tp Griefer} {hover: Click to teleport to Griefer}";

    @TempDir
    Path dir;

    @Test
    void startLoadsConfigKeysCommandAndHooks() throws Exception {
        String out = play(dir, "press key.solvilor.copy_suspect", "press key.solvilor.copy_silent_suspect",
                "press key.solvilor.dem", "press key.solvilor.tp_cycle_left", "press key.solvilor.tp_cycle_right",
                "press key.solvilor.tp_cycle_last", "tick", "/solvilor");
        // Radius 256 and a burst of 5 in 1.0s are the defaults, and the first start already writes
        // them to the config file.
        assertTrue(out.contains("[SolviLor] Initialized. Radius: 256.0 | Burst: 5/1.0s"), out);
        assertTrue(Files.readString(dir.resolve("config/solvilor.json")).contains("\"burstThreshold\": 5"));
        assertFalse(out.contains("[error]"), out);
        assertTrue(out.contains("[actionbar] (gray) [GW] No swing alert yet"), out);
        assertTrue(out.contains("[chat] (aqua) [GW] ACTIVE"), out);
    }

    @Test
    void swingTrackingTakesHandSwingsOfKnownPlayers() throws Exception {
        // swing Ghost, for a player who is not listed, must cause no error. A swing with argument
        // 1 leaves the break at 10 as Nearest only, while argument 3 and a bare swing make Griefer
        // the suspect; the bare one comes after tick 3, when the earlier swing is too old.
        String out = play(dir, GRIEFER, "swing Ghost",
                "block 10 64 5 stone", "swing Griefer 1", "block 10 64 5 air",
                "block 11 64 5 stone", "swing Griefer 3", "block 11 64 5 air",
                "tick 3", "block 12 64 5 stone", "swing Griefer", "block 12 64 5 air", "/solvilor log");
        assertFalse(out.contains("[error]"), out);
        assertTrue(out.contains("(10,64,5) Stone | Nearest: Griefer"), out);
        assertTrue(out.contains("(11,64,5) Stone | Suspect: Griefer"), out);
        assertTrue(out.contains("(12,64,5) Stone | Suspect: Griefer"), out);
    }

    @Test
    void swingAlertOnFifthBreak() throws Exception {
        // Six quick breaks give one alert and one sound: the fifth raises it, and the sixth, still
        // inside the window, does not.
        String out = play(dir, GRIEFER, breaks("Griefer", 6), "/solvilor log");
        assertEquals(1, count(out, RED_ALERT), out);
        assertEquals(1, count(out, "[sound] minecraft:entity.experience_orb.pickup pitch 1.0"), out);
        assertEquals(6, count(out, "Stone | Suspect: Griefer"), out);
    }

    @Test
    void silentAlertOnTwentiethBreak() throws Exception {
        // The twentieth unswung break, at x = 29, raises the one yellow alert, and 30m fits
        // sqrt(29.5² + 5.5²) ≈ 30.0; the log holds 21 entries but prints only the newest 20.
        String out = play(dir, GRIEFER, breaks(null, 21), "/solvilor log");
        assertEquals(1, count(out, "[chat] (yellow) [GW] (29, 64, 5) | 20 breaks/2s | 30m"
                + " {click: /tp 29 64 5} {hover: Click to teleport to 29 64 5}"), out);
        assertEquals(1, count(out, "[sound] minecraft:block.note_block.pling pitch 1.0"), out);
        assertTrue(out.contains("=== Log (21 entries) ==="), out);
        assertEquals(20, count(out, "Stone | Nearest: Griefer"), out);
    }

    @Test
    void beamsDrawnAtTheirBlocksUntilTheyExpire() throws Exception {
        // tick 3 keeps the unswung breaks from being credited to Griefer's swing. With the local
        // Player moved to 4 60 0, beams are drawn relative to it: 14.5 64 5.5 minus 4 60 0 gives
        // 10.5 4.0 5.5, and the yellow beam at x = 29 gives 25.5. After beamduration 1 and 1100
        // ms, the second render draws nothing.
        String out = play(dir, GRIEFER, breaks("Griefer", 5), "tick 3", breaks(null, 20),
                "player Player 4 60 0", "render", "/solvilor beamduration 1", "wait 1100", "render");
        assertEquals(1, count(out, "[beam] 10.5 4.0 5.5 color #FF3333 height 256"), out);
        assertEquals(1, count(out, "[beam] 25.5 4.0 5.5 color #FFFF33 height 256"), out);
        assertEquals(2, count(out, "[beam]"), out);
    }

    @Test
    void keyCopySuspect() throws Exception {
        String out = play(dir, "press key.solvilor.copy_suspect", "tick", GRIEFER, breaks("Griefer", 5),
                "press key.solvilor.copy_suspect", "tick");
        assertTrue(out.contains("[actionbar] (gray) [GW] No swing alert yet"), out);
        assertTrue(out.contains("[clipboard] /tp Griefer\n[actionbar] (green) [GW] Copied: /tp Griefer"), out);
    }

    @Test
    void keyCopySilentSuspect() throws Exception {
        String out = play(dir, "press key.solvilor.copy_silent_suspect", "tick", breaks(null, 20),
                "press key.solvilor.copy_silent_suspect", "tick");
        assertTrue(out.contains("[actionbar] (gray) [GW] No silent position yet"), out);
        assertTrue(out.contains("[clipboard] /tp 29 64 5\n[actionbar] (yellow) [GW] Copied: /tp 29 64 5"), out);
    }

    @Test
    void keyDemSendsOncePerCooldown() throws Exception {
        // Two presses before two ticks send /dem once, and a press 100 ms later sends again, for 2
        // sends in all; before any alert the notice names the default 60s window.
        String out = play(dir, "press key.solvilor.dem", "tick", GRIEFER, breaks("Griefer", 5),
                "press key.solvilor.dem", "press key.solvilor.dem", "tick", "tick",
                "wait 100", "press key.solvilor.dem", "tick");
        assertTrue(out.contains("[actionbar] (gray) [GW] No red alerts in the last 60s"), out);
        assertEquals(2, count(out, "[server] /dem Griefer"), out);
        assertTrue(out.contains("[actionbar] (red) [GW] Sent: /dem Griefer"), out);
    }

    @Test
    void keysCycleTheSortedTabList() throws Exception {
        // The order alice, Bob, Player ignores case. Trace: right gives alice (1/3), and the
        // second right, with no wait, gives nothing; after each 100 ms wait, right gives Bob, left
        // gives alice, left again wraps to Player (3/3), and last repeats /tp Player.
        String out = play(dir, "press key.solvilor.tp_cycle_last", "tick", "player alice 5 64 5", "player Bob 6 64 6",
                "press key.solvilor.tp_cycle_right", "tick", "press key.solvilor.tp_cycle_right", "tick",
                "wait 100", "press key.solvilor.tp_cycle_right", "tick",
                "wait 100", "press key.solvilor.tp_cycle_left", "tick",
                "wait 100", "press key.solvilor.tp_cycle_left", "tick",
                "wait 100", "press key.solvilor.tp_cycle_last", "tick");
        assertTrue(out.contains("[actionbar] (gray) [GW] No cycled player yet"), out);
        assertTrue(out.contains("[server] /tp alice\n[actionbar] (aqua) [GW] Cycled -> /tp alice  (1/3)\n"
                + "[server] /tp Bob\n[actionbar] (aqua) [GW] Cycled -> /tp Bob  (2/3)\n"
                + "[server] /tp alice\n[actionbar] (aqua) [GW] Cycled -> /tp alice  (1/3)\n"
                + "[server] /tp Player\n[actionbar] (aqua) [GW] Cycled -> /tp Player  (3/3)\n"
                + "[server] /tp Player\n[actionbar] (aqua) [GW] /tp Player (last cycled)"), out);
    }

    @Test
    void statusLine() throws Exception {
        String out = play(dir, breaks(null, 1), "/solvilor");
        assertTrue(out.contains("[chat] (aqua) [GW] ACTIVE | R:256.0 | SR:512.0 | WLR:16.0 | WL:0 | Log:1"), out);
    }

    @Test
    void toggleStopsDetection() throws Exception {
        // While detection is off the break is not logged at all, so status shows Log:0, then Log:1
        // after it is re-enabled.
        String out = play(dir, "/solvilor toggle", breaks(null, 1), "/solvilor", "/solvilor toggle",
                breaks(null, 1), "/solvilor");
        assertTrue(out.contains("[chat] (red) [GW] Detection disabled"), out);
        assertTrue(out.contains("[GW] OFF | R:256.0 | SR:512.0 | WLR:16.0 | WL:0 | Log:0"), out);
        assertTrue(out.contains("[chat] (green) [GW] Detection enabled"), out);
        assertTrue(out.contains("[GW] ACTIVE | R:256.0 | SR:512.0 | WLR:16.0 | WL:0 | Log:1"), out);
    }

    @Test
    void detectionSettingsChangeAlerts() throws Exception {
        // With a silent burst of 3 in 1s: at silentradius 12 only x = 10 (about 11.9 m) counts,
        // not 11 or 12 (12.7 and 13.7 m); at 100, x = 10 and 11 bring the count to 3, so the alert
        // is at 11, 13m. radius 300 is over the cap of 256. At radius 5 neither break names
        // Griefer, who stands at 10 64 12; at radius 20 both do, and the second raises the alert
        // for burst 2.
        String out = play(dir, "/solvilor silentburst 3 1", "/solvilor silentradius 12", breaks(null, 3),
                "/solvilor silentradius 100", breaks(null, 3),
                "player Griefer 10 64 12", "/solvilor radius 300", "/solvilor radius 5", "/solvilor burst 2 1",
                breaks("Griefer", 2), "/solvilor radius 20", breaks("Griefer", 2), "/solvilor log");
        assertEquals(1, count(out, "[chat] (yellow) [GW] (11, 64, 5) | 3 breaks/1s | 13m"), out);
        assertTrue(out.contains("[chat] (red) Double must not be more than 256.0, found 300.0"), out);
        assertEquals(1, count(out, "[chat] (red) [GW] Griefer | (11, 64, 5) | 2 breaks/1s"), out);
        assertEquals(2, count(out, "Suspect: Griefer"), out);
    }

    @Test
    void whitelistIgnoresCaseAndShieldsPlayers() throws Exception {
        // At the default whitelist radius of 16, the five breaks beside whitelisted Griefer are
        // not logged. At radius 1 the block centre 10.5 64 5.5 is about 1.6 from Griefer, so the
        // break is logged, still without his name. Whitelist names match regardless of case, and
        // once removed he is the suspect again.
        String out = play(dir, GRIEFER, "/solvilor whitelist add griefer", breaks("Griefer", 5),
                "/solvilor whitelistradius 1", breaks("Griefer", 1),
                "/solvilor whitelist list", "/solvilor whitelist add GRIEFER", "/solvilor whitelist remove GrIeFeR",
                breaks("Griefer", 1), "/solvilor whitelist remove griefer", "/solvilor log");
        assertTrue(out.contains("[chat] (green) [GW] Whitelist (1): griefer"), out);
        assertTrue(out.contains("[chat] (gray) [GW] Already whitelisted: GRIEFER"), out);
        assertTrue(out.contains("[chat] (green) [GW] Removed from whitelist: GrIeFeR"), out);
        assertTrue(out.contains("[chat] (gray) [GW] Not on whitelist: griefer"), out);
        assertTrue(out.contains("=== Log (2 entries) ==="), out);
        assertTrue(out.contains("(10,64,5) Stone | Nearest: unknown"), out);
        assertTrue(out.contains("(10,64,5) Stone | Suspect: Griefer"), out);
    }

    @Test
    void copyCommandsCopyLatestSuspects() throws Exception {
        // Griefer moves to 1000 64 0, so Lurker at 20 64 5 is nearest to the unswung break and
        // becomes the silent suspect; these commands copy the bare name, where the keys copy a /tp
        // command.
        String out = play(dir, "/solvilor copy", "/solvilor copysilent", GRIEFER, breaks("Griefer", 1),
                "player Griefer 1000 64 0", "player Lurker 20 64 5", breaks(null, 1),
                "/solvilor copy", "/solvilor copysilent");
        assertTrue(out.contains("[chat] (gray) [GW] No suspect yet"), out);
        assertTrue(out.contains("[chat] (gray) [GW] No silent suspect yet"), out);
        assertTrue(out.contains("[clipboard] Griefer\n[chat] (green) [GW] Copied suspect: Griefer"), out);
        assertTrue(out.contains("[clipboard] Lurker\n[chat] (yellow) [GW] Copied silent: Lurker"), out);
    }

    @Test
    void logShowsLastTwentyAndClears() throws Exception {
        // The first 23 breaks come before Griefer is listed, so they name nobody; of the 25
        // entries the newest 20 print, 18 yellow and 2 red, plus one line for the 5 older ones.
        String out = play(dir, breaks(null, 23), GRIEFER, breaks("Griefer", 2), "/solvilor log",
                "/solvilor clear", "/solvilor log");
        assertTrue(out.contains("[chat] (gold) [GW] === Log (25 entries) ==="), out);
        assertEquals(18, out.lines().filter(line -> line.matches("\\[chat] \\(yellow\\) \\[\\d.*Nearest: unknown.*")).count(), out);
        assertEquals(2, out.lines().filter(line -> line.matches("\\[chat] \\(red\\) \\[\\d.*Suspect: Griefer.*")).count(), out);
        assertTrue(out.contains("[chat] (gray)   ... (5 older entries not shown)"), out);
        assertTrue(out.contains("[chat] (green) [GW] Log cleared.\n[chat] (gray) [GW] No breaks logged this session."), out);
    }

    @Test
    void beamColorsByName() throws Exception {
        // Colour names ignore case, so mauve is refused and PINK is accepted; with the player at 0
        // 64 0 the beams sit at y 0.0.
        String out = play(dir, "/solvilor beamcolor swing blue", "/solvilor beamcolor silent mauve",
                "/solvilor beamcolor silent PINK", GRIEFER, breaks("Griefer", 5), "tick 3", breaks(null, 20), "render");
        assertTrue(out.contains("[chat] (green) [GW] Swing beam color set to: blue"), out);
        assertTrue(out.contains("[chat] (red) [GW] Invalid color. Valid: red, yellow, green, blue, purple, orange,"
                + " white, cyan, pink"), out);
        assertTrue(out.contains("[beam] 14.5 0.0 5.5 color #3366FF height 256"), out);
        assertTrue(out.contains("[beam] 29.5 0.0 5.5 color #FF66B2 height 256"), out);
    }

    @Test
    void soundSettings() throws Exception {
        // Preset 13 is refused, so there are 12 presets. block.bell.use, given without a
        // namespace, is taken as minecraft:block.bell.use. Setting a sound plays it once, test
        // plays the silent sound again, and the red alert plays nothing once its sound is toggled
        // off, which makes three sound lines.
        String out = play(dir, "/solvilor sound list", "/solvilor sound swing preset 3", "/solvilor sound swing preset 13",
                "/solvilor sound silent minecraft:nope", "/solvilor sound silent Bad:Id",
                "/solvilor sound silent block.bell.use", "/solvilor sound silent test",
                "/solvilor sound swing toggle", GRIEFER, breaks("Griefer", 5));
        assertTrue(out.contains("[chat] (green)   swing: minecraft:entity.experience_orb.pickup (on)"), out);
        assertTrue(out.contains("[chat] (gray)   presets: minecraft:entity.experience_orb.pickup, "), out);
        assertTrue(out.contains("[sound] minecraft:block.note_block.bell pitch 1.0\n"
                + "[chat] (green) [GW] Swing (red) alert sound set to: minecraft:block.note_block.bell"), out);
        assertTrue(out.contains("[chat] (red) [GW] Preset out of range. Pick 1-12"), out);
        assertTrue(out.contains("[chat] (red) [GW] Unknown sound: minecraft:nope"), out);
        assertTrue(out.contains("[chat] (red) [GW] Unknown sound: Bad:Id"), out);
        assertEquals(2, count(out, "[sound] minecraft:block.bell.use pitch 1.0"), out);
        assertTrue(out.contains("[chat] (aqua) [GW] Swing (red) alert sound: OFF"), out);
        assertEquals(1, count(out, "[chat] (red) [GW] Griefer | (14, 64, 5)"), out);
        assertEquals(3, count(out, "[sound]"), out);
    }

    @Test
    void singleBeamAndDemWindow() throws Exception {
        // Single beam mode keeps only the latest beam, the yellow one at x = 29; after 5100 ms the
        // red alert falls outside the 5s dem window.
        String out = play(dir, "/solvilor singlebeam", "/solvilor demwindow 5", GRIEFER, breaks("Griefer", 5),
                "tick 3", breaks(null, 20), "render", "press key.solvilor.dem", "tick",
                "wait 5100", "press key.solvilor.dem", "tick");
        assertTrue(out.contains("[chat] (aqua) [GW] Single beam mode: ON (only latest beam)"), out);
        assertEquals(1, count(out, "[beam]"), out);
        assertTrue(out.contains("[beam] 29.5 0.0 5.5 color #FFFF33"), out);
        assertTrue(out.contains("[server] /dem Griefer"), out);
        assertTrue(out.contains("[actionbar] (gray) [GW] No red alerts in the last 5s"), out);
    }

    @Test
    void settingsPersistAcrossStarts() throws Exception {
        play(dir, "/solvilor radius 42", "/solvilor whitelist add Steve");
        String out = play(dir, "/solvilor", "/solvilor whitelist list");
        assertTrue(out.contains("[GW] ACTIVE | R:42.0 | SR:512.0 | WLR:16.0 | WL:1"), out);
        assertTrue(out.contains("[GW] Whitelist (1): Steve"), out);

        Path config = dir.resolve("config/solvilor.json");
        // A whitelist of null in the file loads as an empty list, so adding Alex gives WL:1 with
        // Steve gone, while radius 42 stays.
        Files.writeString(config, Files.readString(config).replaceAll("\"whitelist\": \\[[^\\]]*\\]", "\"whitelist\": null"));
        out = play(dir, "/solvilor whitelist add Alex", "/solvilor");
        assertTrue(out.contains("[GW] Whitelisted: Alex"), out);
        assertTrue(out.contains("R:42.0 | SR:512.0 | WLR:16.0 | WL:1"), out);
    }
}
