package com.valbero.livingglass.render;

import static org.junit.jupiter.api.Assertions.*;

import com.valbero.livingglass.GameTest;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Submit;

import org.junit.jupiter.api.Test;

class ShaderPacksTest extends GameTest {
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;
    private static final String EMISSIVE = "entity_translucent_emissive";

    /** Fog is drawn lit, in the world's light and unshaded, only while Iris is loaded and a shader pack is in use. */
    @Test
    void shaderPackSwitchesToWorldLight() {
        fastSweep();
        config.timing.fogBuildSeconds = 1;
        room(true);
        player.moveTo(2.5, 64, 2.5, 180f, 0f);
        tick(40);
        IrisApi iris = IrisApi.getInstance();
        iris.setShaderPackInUse(true);
        // Iris may already be loaded by an earlier test in this JVM; it cannot be unloaded.
        if (!FabricLoader.getInstance().isModLoaded("iris")) fogVertex(EMISSIVE, FULL_BRIGHT);
        FabricLoader.getInstance().addMod("iris");
        iris.setShaderPackInUse(false);
        assertNotEquals(0xFFFFFF, fogVertex(EMISSIVE, FULL_BRIGHT).color & 0xFFFFFF);
        iris.setShaderPackInUse(true);
        assertEquals(0xFFFFFF, fogVertex("entity_translucent", 13 << 20).color & 0xFFFFFF);
    }

    /** Renders a frame, checks every condensation submit's render type and light, and returns a fog vertex. */
    private static SubmitNodeCollector.Vertex fogVertex(String type, int light) {
        SubmitNodeCollector frame = new SubmitNodeCollector();
        MC.renderFrame(frame);
        List<Submit> fog = frame.submits.stream().filter(s -> s.type().texture().path().contains("condensation")).toList();
        assertFalse(fog.isEmpty());
        for (Submit s : fog) {
            assertEquals(type, s.type().name());
            for (SubmitNodeCollector.Vertex v : s.vertices()) assertEquals(light, v.light);
        }
        return fog.getFirst().vertices().getFirst();
    }
}
