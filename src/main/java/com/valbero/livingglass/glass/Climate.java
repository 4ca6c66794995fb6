package com.valbero.livingglass.glass;

import com.valbero.livingglass.LivingGlassConfig;
import com.valbero.livingglass.compat.Compat;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Ambient weather + the heat scan. The heat scan reads a block state per cell
 * in its radius, so it is capped: results are memoized in 4^3 block cells that
 * expire after a few seconds, and only a fixed number of scans run per tick —
 * past the cap {@link #warmth} returns the stale cached value, or NaN if the
 * cell was never scanned.
 */
final class Climate {
    /** Temperature below which glass counts as freezing. */
    static final float FREEZING = 0.15F;

    /** Extra blocks that count as heat sources. */
    private static final TagKey<Block> HEAT_SOURCES = Compat.blockTag("livingglass", "heat_sources");

    private static final int WARMTH_TTL_TICKS = 60;
    private static final int WARMTH_SCANS_PER_TICK = 2;

    /** One scanned 4^3 cell's heat value and the tick it goes stale. */
    private record Warmth(float value, long expires) {}

    /** Cell -> warmth, keyed by the position shifted down to 4-block cells. */
    private final Long2ObjectOpenHashMap<Warmth> warmthCache = new Long2ObjectOpenHashMap<>();
    private int scansLeft;

    /** Refill this tick's scan budget. */
    void startTick() {
        scansLeft = WARMTH_SCANS_PER_TICK;
    }

    /** Drop memoized warmth. */
    void clear() {
        warmthCache.clear();
    }

    /**
     * A heat source changed at this position: drop every cached cell within
     * the scan radius of it so the next sample rescans.
     */
    void invalidate(BlockPos pos, int radius) {
        // The +1 cell covers a source anywhere inside its own cell. For example, radius 6 gives
        // reach 2, which clears a 5x5x5 block of cells (125 keys).
        int reach = (radius >> 2) + 1;
        // An arithmetic shift floors negative coordinates (-1 >> 2 is -1), so these keys match the
        // ones built in warmth.
        int cx = pos.getX() >> 2, cy = pos.getY() >> 2, cz = pos.getZ() >> 2;
        for (int dx = -reach; dx <= reach; dx++)
            for (int dy = -reach; dy <= reach; dy++)
                for (int dz = -reach; dz <= reach; dz++)
                    warmthCache.remove(BlockPos.asLong(cx + dx, cy + dy, cz + dz));
    }

    /**
     * Effective exterior temperature: the biome's base temperature, lowered
     * above the snow line, plus night and rain penalties from the config.
     */
    static float outsideTemp(Level level, BlockPos pos, LivingGlassConfig.Climate cfg) {
        Biome biome = level.getBiome(pos).value();
        float temp = biome.getBaseTemperature();
        // above seaLevel + 17, temperature drops by 0.05 per 40 blocks
        int snowLine = level.getSeaLevel() + 17;
        // For example, 40 blocks above the snow line lowers the temperature by 0.05.
        if (pos.getY() > snowLine) temp -= (pos.getY() - snowLine) * 0.05f / 40f;
        if (level.isDarkOutside()) temp -= (float) cfg.nightPenalty;
        // rain only cools where the biome has precipitation
        if (level.isRaining() && biome.hasPrecipitation()) temp -= (float) cfg.rainPenalty;
        return temp;
    }

    /**
     * Indoor warmth in [0, 1) at a given air position inside the room. Consults
     * the memoized cell cache first and, within this tick's scan budget, fills
     * it with one radius scan. Once the budget is spent it returns the cached
     * value (even stale), or {@code NaN} if the cell was never scanned.
     */
    float warmth(Level level, BlockPos inside, long tick, int radius) {
        long key = BlockPos.asLong(inside.getX() >> 2, inside.getY() >> 2, inside.getZ() >> 2);
        Warmth cached = warmthCache.get(key);
        // A cell stays fresh only while expires is still ahead of tick, and is rescanned on the
        // tick it equals it.
        if (cached != null && cached.expires > tick) return cached.value;
        // When the budget is spent, callers must be ready for NaN on cells that have never been
        // scanned.
        if (scansLeft <= 0) return cached != null ? cached.value : Float.NaN;
        scansLeft--;

        float value = scanHeat(level, inside, radius);
        // With a 60-tick TTL and 2 scans per tick, at most about 120 distinct cells can be kept
        // fresh at once.
        warmthCache.put(key, new Warmth(value, tick + WARMTH_TTL_TICKS));
        return value;
    }

    /**
     * Heat 0..1 from heat sources near a position: fires, lava, magma, lit
     * furnaces and campfires (with lanterns and torches as faint ambience),
     * plus nearby players under cover. Each source is weighted by a
     * 1 - (d / (r + 1))^2 falloff, summed and squashed with 1 - e^(-3x).
     */
    private static float scanHeat(Level level, BlockPos center, int r) {
        float sum = 0f;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // This makes (2r+1)^3 block reads per scan, so r = 4 costs 729 reads. That cost is why
        // scans are budgeted.
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    p.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    BlockState state = level.getBlockState(p);
                    float w = heatWeight(state);
                    if (w <= 0f) continue;
                    float dist = Mth.sqrt(dx * dx + dy * dy + dz * dz);
                    // Dividing by r + 1 keeps a source at distance r contributing (r = 4: 1 -
                    // 0.8^2 = 0.36). Cube corners beyond r + 1 clamp to 0.
                    sum += w * falloff(dist, r);
                }
        // body heat, ~0.1 per player in range; players under open sky don't count
        for (Player player : level.players()) {
            double dist = Math.sqrt(player.blockPosition().distSqr(center));
            // Distance is taken between block positions, so a player's fractional position inside
            // a block is ignored.
            if (dist <= r && !level.canSeeSky(player.blockPosition()))
                sum += 0.1f * falloff((float) dist, r);
        }
        // Maps any sum of 0 or more into [0, 1). For example, one lit furnace at the centre (sum
        // 0.35) gives about 0.65.
        return 1f - (float) Math.exp(-3f * sum);
    }

    private static float falloff(float dist, int r) {
        float t = dist / (r + 1);
        return Math.max(0f, 1f - t * t);
    }

    static float heatWeight(BlockState state) {
        Block b = state.getBlock();
        // The checks run in order and the first match wins. Unlit furnaces and campfires return 0
        // here, and lanterns and torches return 0.05, so adding them to HEAT_SOURCES cannot change
        // their weight.
        if (b instanceof AbstractFurnaceBlock) return lit(state) ? 0.35f : 0f;
        if (b instanceof CampfireBlock) return lit(state) ? 0.45f : 0f;
        if (b instanceof BaseFireBlock) return 0.4f; // fire, soul fire
        if (state.getFluidState().is(FluidTags.LAVA)) return 0.6f;
        if (state.is(Blocks.MAGMA_BLOCK)) return 0.2f;
        if (b instanceof LanternBlock || b instanceof BaseTorchBlock) return 0.05f; // any mod's lights
        if (state.is(HEAT_SOURCES)) return 0.3f;
        return 0f;
    }

    private static boolean lit(BlockState state) {
        // The hasProperty guard keeps getValue from being called on blocks without a LIT property.
        return state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT);
    }

    /** The hand-written smoothstep cubic, clamped. */
    static float smoothstep(float edge0, float edge1, float x) {
        float t = Mth.clamp((x - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
