/*
 * Drives the Mod Menu settings screens by clicking widgets at their centres. It checks that clicks
 * rewrite labels and config at once, that Done saves and steps back, and that every shown text is
 * translated.
 */
package com.valbero.livingglass.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbero.livingglass.GameTest;
import com.valbero.livingglass.LivingGlassConfig;
import com.valbero.livingglass.ModMenuIntegration;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class LivingGlassConfigScreenTest extends GameTest {
    /**
     * Matches on a label prefix because toggles and sliders show their value after the name; the
     * assertion confirms the screen handled the click.
     */
    private static AbstractWidget click(String label) {
        AbstractWidget w = MC.gui.screen.children().stream()
                .filter(c -> c.getMessage().getString().startsWith(label)).findFirst().orElseThrow(() -> new AssertionError(label));
        assertTrue(MC.gui.screen.mouseClicked(w.centerX(), w.centerY()));
        return w;
    }

    /** Toggles and sliders write the config, Done saves it and goes back to the parent screen. */
    @Test
    void settingsScreenEditsAndSavesConfig() {
        // An empty anonymous subclass acts as the screen Mod Menu opens from, so Done's return can
        // be checked by identity.
        Screen parent = new Screen(Component.literal("Mods")) {};
        Screen main = new ModMenuIntegration().getModConfigScreenFactory().create(parent);
        MC.gui.setScreen(main);
        assertEquals("Living Glass Settings", main.getTitle().getString());
        // The label flips at once, and the config field changes before any save.
        assertEquals("Enabled: OFF", click("Enabled: ON").getMessage().getString());
        assertFalse(config.enabled);

        click("Effects...");
        assertEquals("Effects...", MC.gui.screen.getTitle().getString());
        // A click at the slider's centre sets the value that position maps to, 95 s here, straight
        // into timing.
        assertEquals("Fog Build Time: 95 s", click("Fog Build Time: ").getMessage().getString());
        assertEquals(95.0, config.timing.fogBuildSeconds);
        click("Done");
        // Done on a page returns to the main screen, and Done there returns to the parent.
        assertSame(main, MC.gui.screen);
        click("Done");
        assertSame(parent, MC.gui.screen);

        // Both edits survive a reload from disk, so Done wrote the file.
        LivingGlassConfig saved = reloadConfig();
        assertFalse(saved.enabled);
        assertEquals(95.0, saved.timing.fogBuildSeconds);
    }

    /** Every label and title on every page, both key names and their category read as words, not keys. */
    @Test
    void everyLabelIsTranslated() {
        MC.gui.setScreen(new ModMenuIntegration().getModConfigScreenFactory().create(null));
        for (String page : new String[] {"Effects...", "Climate...", "Performance..."}) {
            click(page);
            assertFalse(MC.gui.screen.getTitle().getString().contains("livingglass"), page);
            for (AbstractWidget w : MC.gui.screen.children()) assertFalse(w.getMessage().getString().contains("livingglass"), page);
            click("Done");
            // After each page closes, the main screen's labels are checked again.
            for (AbstractWidget w : MC.gui.screen.children()) assertFalse(w.getMessage().getString().contains("livingglass"));
        }
        for (String key : new String[] {"key.livingglass.toggle", "key.livingglass.debug", "key.category.livingglass.main"}) {
            assertFalse(Component.translatable(key).getString().contains("livingglass"), key);
        }
    }
}
