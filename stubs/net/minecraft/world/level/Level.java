// Stand-in for the game's class of this name: computes what the mod reads from the blocks, biome,
// weather and time it is given.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private static final int MAX_LIGHT = 15;

    private final boolean clientSide;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    /** The highest y holding a placed block: nothing above it can shade the sky. */
    private int top = MIN_Y;
    protected final List<Player> players = new ArrayList<>();
    protected Biome biome;
    protected boolean raining;
    protected long gameTime;
    protected long dayTime;

    protected Level(boolean clientSide, Biome biome) {
        this.clientSide = clientSide;
        this.biome = biome;
    }

    protected void store(BlockPos pos, BlockState state) {
        blocks.put(pos.asLong(), state);
        top = Math.max(top, pos.getY());
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Nothing but air stands above in the column. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= top; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).is(Blocks.AIR)) return false;
        }
        return true;
    }

    /**
     * Sky light: 15 under open sky, one less for each step from there through cells that let light
     * through; block light is always 0 here.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK || !passesLight(pos)) return 0;
        Set<Long> seen = new HashSet<>(Set.of(pos.asLong()));
        List<BlockPos> ring = List.of(pos);
        for (int steps = 0; steps < MAX_LIGHT && !ring.isEmpty(); steps++) {
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos p : ring) {
                if (canSeeSky(p)) return MAX_LIGHT - steps;
                for (Direction d : Direction.values()) {
                    BlockPos n = p.relative(d);
                    if (passesLight(n) && seen.add(n.asLong())) next.add(n);
                }
            }
            ring = next;
        }
        return 0;
    }

    private boolean passesLight(BlockPos pos) {
        return isLoaded(pos) && !getBlockState(pos).getBlock().isOpaque();
    }

    /** 0 by day up to 11 at night, following the time of day (0 sunrise, 6000 noon, 18000 midnight). */
    public int getSkyDarken() {
        double sun = Math.sin(dayTime % 24000 / 24000.0 * 2 * Math.PI);
        return (int) Math.round(11 * Math.clamp(0.5 - sun, 0.0, 1.0));
    }

    public boolean isDarkOutside() {
        return getSkyDarken() >= 4;
    }

    public boolean isRaining() {
        return raining;
    }

    /** Rain falls here: it rains, the sky is open, and the biome gets precipitation warm enough to be rain. */
    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSky(pos) && biome.hasPrecipitation() && biome.getBaseTemperature() >= 0.15f;
    }

    public int getSeaLevel() {
        return 63;
    }

    public List<Player> players() {
        return players;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder<>(biome);
    }
}
