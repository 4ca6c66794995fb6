// Stand-in for the game's enum of this name: a dye and its colour.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0xFFF9FFFE),
    RED(0xFFB02E26);

    private final int textureDiffuseColor;

    DyeColor(int textureDiffuseColor) {
        this.textureDiffuseColor = textureDiffuseColor;
    }

    /** ARGB. */
    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }
}
