package com.valbero.livingglass.render;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;

/** Asks Iris, when it is loaded, whether a shader pack is active. */
final class ShaderPacks {
    private ShaderPacks() {}

    /** True while a shader pack is active: overlays then use the world's light instead of baked shading. */
    static boolean inUse() {
        // Iris's API is only touched once Fabric reports Iris loaded, so the mod runs without it.
        return FabricLoader.getInstance().isModLoaded("iris") && IrisApi.getInstance().isShaderPackInUse();
    }
}
