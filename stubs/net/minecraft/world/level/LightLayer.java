// Stand-in for the game's enum of this name.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
