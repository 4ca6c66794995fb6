// Stand-in for the game's class of this name.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
