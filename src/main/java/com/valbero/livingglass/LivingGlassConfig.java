package com.valbero.livingglass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted settings, stored as {@code config/livingglass.json}. The tick handlers fetch the
 * config each tick, so edits take effect without a restart.
 */
public final class LivingGlassConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class loads.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve(LivingGlassClient.MOD_ID + ".json");
    /**
     * Created on the first get() and shared afterwards.
     */
    private static LivingGlassConfig instance;

    /** Master switch for the mod. */
    public boolean enabled = true;

    public Condensation condensation = new Condensation();
    public Toggle frost = new Toggle();
    public Toggle raindrops = new Toggle();
    public Toggle breathSpot = new Toggle();
    public Toggle wipe = new Toggle();
    public boolean tintStainedGlass = true;
    /** Debug overlay: tracked and visible panes, tick/render cost, the targeted pane's values. */
    public boolean debug = false;
    public Scan scan = new Scan();
    public Render render = new Render();
    public Tracked tracked = new Tracked();
    public Timing timing = new Timing();
    public Climate climate = new Climate();

    /**
     * Used by the features that only have an on/off switch.
     */
    public static final class Toggle {
        public boolean enabled = true;
    }

    public static final class Condensation {
        public boolean enabled = true;
        public double strength = 1.0;
    }

    public static final class Scan {
        public int radius = 24;
        public int budgetPerTick = 512;
    }

    public static final class Render {
        public int radius = 32;
    }

    public static final class Tracked {
        public int max = 2048;
    }

    public static final class Timing {
        /** Seconds for a pane's fog to fully build. */
        public double fogBuildSeconds = 40;
        /** Seconds for the fog to clear. */
        public double fogClearSeconds = 25;
        /** Seconds for the frost to fully form / melt. */
        public double frostBuildSeconds = 90;
        public double frostMeltSeconds = 30;
        /** Seconds for raindrops to dry off once rain stops. */
        public double dryingSeconds = 20;
        public double meltSeconds = 40;
    }

    public static final class Climate {
        public double comfortTemp = 0.8;
        public double nightPenalty = 0.15;
        public double rainPenalty = 0.1;
        /** Radius scanned for heat sources near a pane. */
        public int heatScanRadius = 6;
    }

    /** Loads the config, creating it with defaults on first run. */
    public static LivingGlassConfig get() {
        // The file is read only on the first call. Later calls return the same object, so changes
        // made to it through keys or the screen apply on the next tick.
        if (instance == null) instance = load();
        return instance;
    }

    private static LivingGlassConfig load() {
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                LivingGlassConfig loaded = GSON.fromJson(reader, LivingGlassConfig.class);
                // An empty file parses to null. Like a parse failure, it falls through to
                // defaults, and the file is left as it is until the next save.
                if (loaded != null) {
                    // Only loaded values are sanitized; fresh defaults are already in range.
                    loaded.sanitize();
                    return loaded;
                }
            } catch (Exception e) {
                LivingGlassClient.LOGGER.warn("Failed to read config, using defaults", e);
            }
        }
        // Reached on first run, on an empty file, or on an unreadable file; only a missing file is
        // written here.
        LivingGlassConfig fresh = new LivingGlassConfig();
        if (!Files.exists(PATH)) fresh.save();
        return fresh;
    }

    /** Repairs hand-edited JSON: missing/null sections and out-of-range values. */
    private void sanitize() {
        // A section written as null in the JSON is replaced with its defaults.
        if (condensation == null) condensation = new Condensation();
        if (frost == null) frost = new Toggle();
        if (raindrops == null) raindrops = new Toggle();
        if (breathSpot == null) breathSpot = new Toggle();
        if (wipe == null) wipe = new Toggle();
        if (scan == null) scan = new Scan();
        if (render == null) render = new Render();
        if (tracked == null) tracked = new Tracked();
        if (timing == null) timing = new Timing();
        if (climate == null) climate = new Climate();

        // Clamps values into range; for example, scan.radius 100 becomes 64 and tracked.max 10
        // becomes 64.
        condensation.strength = Math.clamp(condensation.strength, 0.0, 2.0);
        scan.radius = Math.clamp(scan.radius, 4, 64);
        scan.budgetPerTick = Math.clamp(scan.budgetPerTick, 16, 8192);
        render.radius = Math.clamp(render.radius, 4, 96);
        tracked.max = Math.clamp(tracked.max, 64, 16384);
        // Keeps every duration at 0.5 s or more, except drying, which may be 0.
        timing.fogBuildSeconds = Math.max(timing.fogBuildSeconds, 0.5);
        timing.fogClearSeconds = Math.max(timing.fogClearSeconds, 0.5);
        timing.frostBuildSeconds = Math.max(timing.frostBuildSeconds, 0.5);
        timing.frostMeltSeconds = Math.max(timing.frostMeltSeconds, 0.5);
        timing.dryingSeconds = Math.max(timing.dryingSeconds, 0.0);
        timing.meltSeconds = Math.max(timing.meltSeconds, 0.5);
        climate.heatScanRadius = Math.clamp(climate.heatScanRadius, 1, 16);
    }

    /**
     * Creates the config directory if needed. Write failures are only logged, so a failed save
     * never interrupts a tick.
     */
    public void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            LivingGlassClient.LOGGER.warn("Failed to save config", e);
        }
    }
}
