/*
 * Checks, with one scripted session each, the rules that the jobs rely on, reading them from exact
 * log, alert and server lines. Positions and break counts are chosen so that each expected name or
 * count follows from a single rule.
 */
package com.solvilor;

import static com.solvilor.Session.breaks;
import static com.solvilor.Session.count;
import static com.solvilor.Session.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the jobs rest on, each group in one session of the stand-in client.
 */
class RulesTest {
    @TempDir
    Path dir;

    @Test
    void suspectIsTheNearestPlayerWhoSwungWithinTwoTicksAndIsNearerThanMe() throws Exception {
        // Trace: a swing two ticks before the break at 10 still counts, but three ticks before 11
        // does not. At 12, Alice at 12 64 6 is nearer than the swinging Griefer, so she is named.
        // At 13, Griefer at 13 64 30 is about 24.5 away, farther than the local player's 14.6, so
        // he is only Nearest.
        String out = play(dir, "player Griefer 10 64 4",
                "swing Griefer", "tick 2", "block 10 64 5 stone", "block 10 64 5 air",
                "swing Griefer", "tick 3", "block 11 64 5 stone", "block 11 64 5 air",
                "player Alice 12 64 6", "swing Griefer", "block 12 64 5 stone", "block 12 64 5 air",
                "player Alice 100 64 100", "player Griefer 13 64 30", "swing Griefer",
                "block 13 64 5 stone", "block 13 64 5 air", "/solvilor log");
        assertTrue(out.contains("(10,64,5) Stone | Suspect: Griefer"), out);
        assertTrue(out.contains("(11,64,5) Stone | Nearest: Griefer"), out);
        assertTrue(out.contains("(12,64,5) Stone | Nearest: Alice"), out);
        assertTrue(out.contains("(13,64,5) Stone | Nearest: Griefer"), out);
    }

    @Test
    void silentBreaksOnlyFromFiveBlocksToTheSilentRadius() throws Exception {
        // 3 64 0 is about 3.5 away, under five, and 600 64 0 is past the 512 silent radius; 5 64
        // 0, at sqrt(5.5² + 0.5²) ≈ 5.5, is logged.
        String out = play(dir, "block 3 64 0 stone", "block 3 64 0 air", "block 600 64 0 stone", "block 600 64 0 air",
                "block 5 64 0 stone", "block 5 64 0 air", "/solvilor log");
        assertTrue(out.contains("=== Log (1 entries) ==="), out);
        assertTrue(out.contains("(5,64,0) Stone | Nearest: unknown (5.5 blks, no swing)"), out);
    }

    @Test
    void burstAlertsOncePerFixedWindow() throws Exception {
        // Ten breaks give one alert; after 1100 ms a new window starts, four breaks stay under
        // five, and the last five raise the second.
        String out = play(dir, "player Griefer 10 64 4", breaks("Griefer", 10), "wait 1100", breaks("Griefer", 4),
                "wait 1100", breaks("Griefer", 5));
        assertEquals(2, count(out, "[chat] (red) [GW] Griefer | (14, 64, 5) | 5 breaks/1s"), out);
        assertEquals(2, count(out, "[chat] (red) [GW] Griefer"), out);
    }

    @Test
    void demPicksThePlayerWithMostRedAlerts() throws Exception {
        // Alice has two red alerts and Bob only the latest one, yet /dem goes to Alice.
        String out = play(dir, "player Alice 10 64 4", breaks("Alice", 5), "wait 1100", breaks("Alice", 5),
                "player Alice 100 64 100", "player Bob 10 64 4", breaks("Bob", 5),
                "press key.solvilor.dem", "tick");
        assertTrue(out.contains("[server] /dem Alice"), out);
    }

    @Test
    void configFileFallsBackToDefaults() throws Exception {
        Path config = dir.resolve("config/solvilor.json");
        Files.createDirectories(config.getParent());
        // The unknown colour falls back to red, while the valid burstThreshold 2 is kept, so the
        // alert comes at x = 11.
        Files.writeString(config, "{\"swingBeamColor\": \"mauve\", \"burstThreshold\": 2}");
        String out = play(dir, "player Griefer 10 64 4", breaks("Griefer", 2), "render", "/solvilor");
        assertTrue(out.contains("[beam] 11.5 0.0 5.5 color #FF3333 height 256"), out);
        assertTrue(out.contains("[GW] ACTIVE | R:256.0 | SR:512.0"), out);

        // Empty, malformed and wrongly typed files all load the defaults and are rewritten.
        for (String broken : new String[] {"", "{\"radius\": 300.0,,}", "{\"radius\": \"far\"}"}) {
            Files.writeString(config, broken);
            assertTrue(play(dir, "/solvilor").contains("[GW] ACTIVE | R:256.0"), broken);
            assertTrue(Files.readString(config).contains("\"radius\": 256.0"));
        }
    }

    @Test
    void commandWordsParse() throws Exception {
        // Four of these fail: an extra word after add, whitelist with no action, burst 0, and a
        // burst time that is not a number.
        String out = play(dir, "/solvilor sound swing toggle", "/solvilor whitelist add Steve Alex",
                "/solvilor whitelist", "/solvilor burst 0 1", "/solvilor burst 5 soon", "/solvilor");
        assertTrue(out.contains("[chat] (aqua) [GW] Swing (red) alert sound: OFF"), out);
        assertEquals(4, count(out, "[chat] (red) "), out);
        assertTrue(out.contains("[GW] ACTIVE | R:256.0 | SR:512.0 | WLR:16.0 | WL:0"), out);
    }
}
