/*
 * Hooks the start of ClientLevel.sendBlockUpdated so each client block update reaches
 * GlassTracker.onBlockChanged, which gets the glass around that spot checked on the next tick
 * rather than when the sweep reaches it.
 */
package com.valbero.livingglass.mixin;

import com.valbero.livingglass.glass.GlassTracker;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Feeds every client block change to the glass tracker. */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
    @Inject(method = "sendBlockUpdated", at = @At("HEAD"))
    private void livingglass$onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState, int flags, CallbackInfo ci) {
        // Only the position is used.
        GlassTracker.INSTANCE.onBlockChanged(pos);
    }
}
