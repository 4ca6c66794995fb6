// Stand-in for Fabric Loader's class of this name: the game folder and which mods are loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = new HashSet<>();
    private Path gameDir = Path.of("");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Where the game runs; the host may point it elsewhere before any mod reads it. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public void addMod(String id) {
        mods.add(id);
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }
}
