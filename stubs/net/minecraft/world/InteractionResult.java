// Stand-in for the game's type of this name: whether a click was used up.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
