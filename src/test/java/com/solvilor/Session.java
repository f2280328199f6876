package com.solvilor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Starts the stand-in client in a JVM of its own, as a user starts it, with the lines on standard
 * input, and returns all that it printed, the mod's log included.
 */
final class Session {
    private Session() {}

    static String play(Path gameDir, String... lines) throws IOException, InterruptedException {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    /**
     * Lines that place and break count blocks at 10..(9+count) 64 5, each just after a swing of
     * the swinger, or with no swing when it is null.
     */
    static String breaks(String swinger, int count) {
        StringBuilder lines = new StringBuilder();
        for (int x = 10; x < 10 + count; x++) {
            lines.append("block ").append(x).append(" 64 5 stone\n");
            if (swinger != null) lines.append("swing ").append(swinger).append('\n');
            lines.append("block ").append(x).append(" 64 5 air\n");
        }
        return lines.toString();
    }

    /** How many printed lines hold the text. */
    static long count(String out, String text) {
        return out.lines().filter(line -> line.contains(text)).count();
    }
}
