/*
 * Gathers the key-mapping, screen, level-render, geometry-submission, camera, message and tag
 * calls behind static methods, so the rest of the mod reaches these game and loader APIs in one
 * place. Two static maps cache key categories and render types by string key, so repeated calls
 * reuse one registered category or one render type instead of creating new ones.
 */
package com.valbero.livingglass.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Wraps the loader and game API calls the mod uses in one small shim.
 */
public final class Compat {
    /**
     * Keys are namespace:path, prefixed with "lit:" for the lit variant, so one texture can hold a
     * lit and an emissive render type side by side.
     */
    private static final Map<String, RenderType> RENDER_TYPES = new HashMap<>();
    private static final Map<String, KeyMapping.Category> CATEGORIES = new HashMap<>();

    private Compat() {}

    /** Registers a key mapping in the given category. */
    public static KeyMapping registerKey(String name, int key, String namespace, String category) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(name, key, category(namespace, category)));
    }

    private static KeyMapping.Category category(String namespace, String path) {
        // computeIfAbsent registers each namespace:path category only once; a second key in the
        // same category, as both client keys are, gets the cached category instead of registering
        // again.
        return CATEGORIES.computeIfAbsent(namespace + ":" + path,
                k -> KeyMapping.Category.register(Identifier.fromNamespaceAndPath(namespace, path)));
    }

    public static void setScreen(Minecraft minecraft, Screen screen) {
        minecraft.gui.setScreen(screen);
    }

    /**
     * Registers a callback run while the level's render submits are collected, given the level's
     * pose stack and submit collector.
     */
    public static void onLevelRender(BiConsumer<PoseStack, SubmitNodeCollector> callback) {
        // The event context is unwrapped so callers only handle the pose stack and submit
        // collector.
        LevelRenderEvents.COLLECT_SUBMITS.register(context ->
                callback.accept(context.poseStack(), context.submitNodeCollector()));
    }

    /**
     * Submits translucent textured geometry, either lit or emissive (unlit). Render types are cached
     * per texture and variant.
     */
    public static void submitTranslucent(SubmitNodeCollector collector, PoseStack poseStack,
                                         String namespace, String path, boolean lit,
                                         SubmitNodeCollector.CustomGeometryRenderer renderer) {
        // For lit true, namespace "a" and path "b.png", the key is "lit:a:b.png" and the type is
        // entityTranslucent; lit false gives "a:b.png" and the emissive type.
        RenderType type = RENDER_TYPES.computeIfAbsent((lit ? "lit:" : "") + namespace + ":" + path, k -> {
            Identifier texture = Identifier.fromNamespaceAndPath(namespace, path);
            return lit ? RenderTypes.entityTranslucent(texture) : RenderTypes.entityTranslucentEmissive(texture);
        });
        collector.submitCustomGeometry(poseStack, type, renderer);
    }

    public static Vec3 cameraPos(Minecraft minecraft) {
        return minecraft.gameRenderer.mainCamera().position();
    }

    public static void overlayMessage(Minecraft minecraft, Component message) {
        // With no player, as on the title screen, the message is dropped.
        if (minecraft.player != null) minecraft.player.sendOverlayMessage(message);
    }

    public static TagKey<Block> blockTag(String namespace, String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(namespace, path));
    }
}
