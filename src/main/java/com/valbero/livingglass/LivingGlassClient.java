/*
 * Wires the mod into the client: it loads the config, registers two unbound key mappings and hooks
 * three events. At the end of each client tick, queued key presses flip config flags, the glass
 * tracker ticks, and a debug line may be shown. Each rendered level frame runs the overlay
 * renderer, and a bare main-hand right-click on the client asks the tracker to wipe the pane that
 * was hit.
 */
package com.valbero.livingglass;

import com.mojang.blaze3d.platform.InputConstants;
import com.valbero.livingglass.compat.Compat;
import com.valbero.livingglass.glass.GlassState;
import com.valbero.livingglass.glass.GlassTracker;
import com.valbero.livingglass.render.OverlayRenderer;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point. Ticks the glass simulation, renders the overlays, hosts the keybinds and
 * drives the right-click wipe.
 */
public class LivingGlassClient implements ClientModInitializer {
    public static final String MOD_ID = "livingglass";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static KeyMapping toggleKey;
    private static KeyMapping debugKey;

    @Override
    public void onInitializeClient() {
        LivingGlassConfig.get(); // load early so the first tick uses real values

        toggleKey = Compat.registerKey("key.livingglass.toggle", InputConstants.UNKNOWN.getValue(), MOD_ID, "main");
        debugKey = Compat.registerKey("key.livingglass.debug", InputConstants.UNKNOWN.getValue(), MOD_ID, "main");

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            LivingGlassConfig config = LivingGlassConfig.get();
            // consumeClick is true once per queued press, so the loop drains every press since the
            // last tick; two presses cancel out but save twice.
            while (toggleKey.consumeClick()) {
                config.enabled = !config.enabled;
                config.save();
            }
            while (debugKey.consumeClick()) {
                config.debug = !config.debug;
                config.save();
            }

            GlassTracker.INSTANCE.tick(client);

            // The modulo limits the debug line to every fifth game tick, four times a second at 20
            // ticks per second; it is skipped when no level is loaded.
            if (config.enabled && config.debug && client.level != null && client.level.getGameTime() % 5 == 0) {
                Compat.overlayMessage(client, debugLine(client));
            }
        });

        Compat.onLevelRender(OverlayRenderer::render);

        // Right-click a pane with a bare main hand to wipe it.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            LivingGlassConfig config = LivingGlassConfig.get();
            // The checks short-circuit, so wipe runs only client-side with the mod and wipe
            // enabled and an empty main hand; SUCCESS claims the click, while PASS leaves normal
            // block use.
            if (level.isClientSide() && config.enabled && config.wipe.enabled
                    && hand == InteractionHand.MAIN_HAND && player.getItemInHand(hand).isEmpty()
                    && GlassTracker.INSTANCE.wipe(hit)) {
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });
    }

    private static Component debugLine(Minecraft mc) {
        // Locale.ROOT fixes the decimal point; nanoseconds over one million give milliseconds, so
        // 1,500,000 ns shows as 1.500 ms.
        String line = String.format(Locale.ROOT, "Living Glass: tracked %d, visible %d, tick %.3f ms, render %.3f ms",
                GlassTracker.INSTANCE.states().size(), OverlayRenderer.visible,
                GlassTracker.INSTANCE.tickNanos / 1_000_000.0, OverlayRenderer.renderNanos / 1_000_000.0);
        if (mc.hitResult instanceof BlockHitResult hit) {
            // States are keyed by the packed block position, so this finds the targeted pane or
            // null if it is untracked.
            GlassState gs = GlassTracker.INSTANCE.states().get(hit.getBlockPos().asLong());
            if (gs != null) {
                line += String.format(Locale.ROOT, " | %s out %.2f warm %.2f fog %.2f/%.2f frost %.2f/%.2f drops %.2f/%.2f",
                        gs.isWindow() ? "window" : "exposed", gs.outsideTemp, gs.warmth, gs.fog, gs.fogTarget,
                        gs.frost, gs.frostTarget, gs.drops, gs.dropTarget);
            }
        }
        return Component.literal(line);
    }
}
