/*
 * Tests the client as a player meets it. Start-up registers the two keys and writes a default
 * config. A bare hand wipes fog off a window's inner face. The toggle key switches the mod off and
 * saves. The debug key puts a status line in the overlay. Each test starts from GameTest's fresh
 * cold night.
 */
package com.valbero.livingglass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valbero.livingglass.glass.GlassState;

import java.util.Locale;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class LivingGlassClientTest extends GameTest {
    /**
     * Fails the test through orElseThrow when no registered mapping has that name.
     */
    private static KeyMapping key(String name) {
        return KeyMappingHelper.registered().stream().filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Start-up registers both unbound keys in livingglass:main and writes the defaults to the config file. */
    @Test
    void startRegistersKeysAndWritesDefaults() {
        for (String name : new String[] {"key.livingglass.toggle", "key.livingglass.debug"}) {
            assertTrue(key(name).isUnbound(), name);
            assertEquals("livingglass:main", key(name).getCategory().id().toString(), name);
        }
        LivingGlassConfig first = new Gson().fromJson(FIRST_CONFIG, LivingGlassConfig.class);
        assertTrue(first.enabled);
        assertFalse(first.debug);
        assertEquals(24, first.scan.radius);
        // Comparing whole JSON trees catches any field the file lacks or adds, beyond the three
        // values checked above.
        assertEquals(new Gson().toJsonTree(new LivingGlassConfig()), JsonParser.parseString(FIRST_CONFIG));
    }

    /** A bare-handed right click on the fogged inner face wipes it; clear glass, an item or the outer face pass. */
    @Test
    void bareHandWipesFoggedInnerFaceOnly() {
        fastSweep();
        // At one second of build time, fog rises by 1/20 per tick toward its target, so the 40
        // ticks below leave room to pass 0.05.
        config.timing.fogBuildSeconds = 1;
        room(true);
        // Just inside the room at z 0.6, yaw 180 faces north onto the window's inner face.
        player.moveTo(2.5, 64, 0.6, 180f, 0f);
        tick(1);
        GlassState s = state(WINDOW);
        // Nothing has fogged one tick in, so even a bare hand passes.
        assertEquals(InteractionResult.PASS, MC.useItemOn(), "clear glass");
        tick(40);
        assertTrue(s.fog >= 0.05f, "fog " + s.fog);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack("stick", 1));
        assertEquals(InteractionResult.PASS, MC.useItemOn(), "item in hand");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // At z -2.4, beyond the north wall, yaw 0 faces south onto the outer face.
        player.moveTo(2.5, 64, -2.4, 0f, 0f);
        assertEquals(InteractionResult.PASS, MC.useItemOn(), "from outside");
        // None of the three passes left a mark in any wipe slot.
        for (float w : s.wipe) assertEquals(0f, w);
        player.moveTo(2.5, 64, 0.6, 180f, 0f);
        assertEquals(InteractionResult.SUCCESS, MC.useItemOn());
        float wiped = 0;
        for (float w : s.wipe) wiped = Math.max(wiped, w);
        assertTrue(wiped > 0);
    }

    /** A click on the toggle key turns the mod off at the next tick and saves it. */
    @Test
    void toggleKeyDisablesAndSaves() {
        key("key.livingglass.toggle").click();
        // The click is only read at the next tick, so the setting is still on here.
        assertTrue(config.enabled);
        tick(1);
        assertFalse(config.enabled);
        // Reading the file afresh shows the change was saved, not only held in memory.
        assertFalse(reloadConfig().enabled);
    }

    /** With debug on, every fifth tick shows the tracked count and the targeted glass's values. */
    @Test
    void debugKeyShowsStatusEveryFifthTick() {
        fastSweep();
        room(true);
        // The window is the only glass in this level, hence "tracked 1" below.
        key("key.livingglass.debug").click();
        // Four ticks in there is still no overlay; the fifth brings the first line.
        tick(4);
        assertNull(player.getOverlayMessage());
        tick(1);
        String line = player.getOverlayMessage().getString();
        assertTrue(line.startsWith("Living Glass: tracked 1, "), line);
        // From the room's middle, yaw 0 faces south, away from the window, so no targeted part
        // follows a bar.
        assertFalse(line.contains("|"), line);
        player.moveTo(2.5, 64, 0.6, 180f, 0f);
        tick(30);
        GlassState s = state(WINDOW);
        line = player.getOverlayMessage().getString();
        // The expected text rounds to two places with Locale.ROOT, so it matches the line
        // character for character.
        assertTrue(line.contains(String.format(Locale.ROOT, " | window out %.2f warm %.2f fog %.2f/%.2f",
                s.outsideTemp, s.warmth, s.fog, s.fogTarget)), line);
    }
}
