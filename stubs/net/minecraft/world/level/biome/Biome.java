// Stand-in for the game's class of this name: a temperature and whether it rains or snows there.
package net.minecraft.world.level.biome;

public class Biome {
    private final float baseTemperature;
    private final boolean precipitation;

    public Biome(float baseTemperature, boolean precipitation) {
        this.baseTemperature = baseTemperature;
        this.precipitation = precipitation;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public boolean hasPrecipitation() {
        return precipitation;
    }
}
