// Stand-in for Fabric Loader's FabricLoader (see README): where the game keeps its files.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Set by the start, before any mod is loaded. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
