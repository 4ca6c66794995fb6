// Stand-in for the game's class of this name: what the player holds, and its action-bar line.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private Component overlayMessage;

    protected Player() {
        super(1.62);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }

    /** The action-bar line last shown, or null. */
    public Component getOverlayMessage() {
        return overlayMessage;
    }
}
