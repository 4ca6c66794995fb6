/*
 * Hands Mod Menu a factory that builds the config screen from the parent screen it passes in.
 */
package com.valbero.livingglass;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.valbero.livingglass.gui.LivingGlassConfigScreen;

/** Exposes the config screen to Mod Menu. */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return LivingGlassConfigScreen::new;
    }
}
