package com.valbero.livingglass;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LivingGlassConfigTest extends GameTest {
    /** A hand-edited file is clamped into range and its null sections get their defaults. */
    @Test
    void handEditedFileIsRepaired() throws IOException {
        Files.writeString(CONFIG, """
                {"enabled": false, "scan": {"radius": 100, "budgetPerTick": 1}, "render": {"radius": 40},
                 "tracked": {"max": 10}, "timing": {"fogBuildSeconds": -3, "dryingSeconds": -1},
                 "climate": null, "wipe": null}""");
        LivingGlassConfig c = reloadConfig();
        assertEquals(false, c.enabled);
        assertEquals(64, c.scan.radius);
        assertEquals(16, c.scan.budgetPerTick);
        assertEquals(40, c.render.radius);
        assertEquals(64, c.tracked.max);
        assertEquals(0.5, c.timing.fogBuildSeconds);
        assertEquals(0.0, c.timing.dryingSeconds);
        assertEquals(25, c.timing.fogClearSeconds);
        assertEquals(6, c.climate.heatScanRadius);
        assertEquals(true, c.wipe.enabled);
    }

    /** An empty or broken file falls back to the defaults and is left as it was. */
    @Test
    void emptyOrBrokenFileFallsBackToDefaults() throws IOException {
        for (String text : new String[] {"", "{\"scan\": {\"radius\": 8,"}) {
            Files.writeString(CONFIG, text);
            assertEquals(24, reloadConfig().scan.radius, text);
            assertEquals(text, Files.readString(CONFIG), text);
        }
    }
}
