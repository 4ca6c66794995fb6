/*
 * Renders frames through MC and checks the overlay by counting quads per texture in each frame's
 * collector. One scene is set up and ticked, then config is changed in place between frames, so
 * later checks depend on earlier steps: debug stays on for the last two frames.
 */
package com.valbero.livingglass.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbero.livingglass.GameTest;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.renderer.SubmitNodeCollector;

import org.junit.jupiter.api.Test;

class OverlayRendererTest extends GameTest {
    /**
     * Groups are layer, variant 0 to 2 and an optional _0 to _3 suffix; e.g.
     * textures/overlay/frost_1_15_2.png gives frost, 1 and _2, while condensation_1_15.png leaves
     * the third group null.
     */
    private static final Pattern LAYER = Pattern.compile("textures/overlay/(condensation|frost)_([0-2])_15(_[0-3])?\\.png");
    private static final String WHITE = "textures/overlay/white.png";

    private static SubmitNodeCollector frame() {
        SubmitNodeCollector c = new SubmitNodeCollector();
        MC.renderFrame(c);
        return c;
    }

    /**
     * A fogged, frosted, rained-on lone window draws framed condensation and frost of one variant from
     * textures the mod ships; off or out of range draws nothing; debug adds outlines.
     */
    @Test
    void rendersFogAndFrostOfTheWindow() {
        fastSweep();
        config.timing.fogBuildSeconds = 1;
        config.timing.frostBuildSeconds = 1;
        level.setBiome(FROZEN);
        level.setRaining(true);
        room(true);
        player.moveTo(2.5, 64, 2.5, 180f, 0f);
        tick(40);

        Map<String, Integer> quads = frame().quadsPerTexture();
        Set<String> layers = new HashSet<>();
        Set<String> variants = new HashSet<>();
        for (String texture : quads.keySet()) {
            assertNotNull(getClass().getResource("/assets/livingglass/" + texture), texture);
            if (texture.equals(WHITE)) continue;
            Matcher m = LAYER.matcher(texture);
            assertTrue(m.matches(), texture);
            // Frost textures must carry the suffix and condensation textures must not.
            assertEquals(m.group(1).equals("frost"), m.group(3) != null, texture);
            layers.add(m.group(1));
            variants.add(m.group(2));
            assertTrue(quads.get(texture) > 0, texture);
        }
        assertEquals(Set.of("condensation", "frost"), layers);
        // Both layers must use the same variant digit within this frame.
        assertEquals(1, variants.size(), quads.toString());

        int outlines = quads.getOrDefault(WHITE, 0);
        config.debug = true;
        // Debug must add WHITE quads beyond the count of the non-debug frame, which may be zero.
        assertTrue(frame().quadsPerTexture().getOrDefault(WHITE, 0) > outlines);

        config.enabled = false;
        // Disabled, the frame holds no submits at all, even with debug still on.
        assertTrue(frame().submits.isEmpty());
        config.enabled = true;
        config.render.radius = 4;
        player.moveTo(2.5, 64, 4.5, 180f, 0f);
        assertTrue(frame().submits.isEmpty());
    }
}
