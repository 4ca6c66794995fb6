// Stand-in for the game's class of this name: the client's state, and the host's tick, click and frame.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Entity getCameraEntity() {
        return player;
    }

    /** One client tick: time moves on, the crosshair target is picked, then END_CLIENT_TICK fires. */
    public void tick() {
        if (level != null) level.tickTime();
        hitResult = gameRenderer.pick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A right click with the main hand on the block under the crosshair; PASS when none is there. */
    public InteractionResult useItemOn() {
        hitResult = gameRenderer.pick();
        if (!(hitResult instanceof BlockHitResult hit)) return InteractionResult.PASS;
        return UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit);
    }

    /** One frame: the level's submits are collected into {@code collector}. */
    public void renderFrame(SubmitNodeCollector collector) {
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderEvents.Context(new PoseStack(), collector));
    }
}
