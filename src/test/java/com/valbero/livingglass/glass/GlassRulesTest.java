package com.valbero.livingglass.glass;

import static org.junit.jupiter.api.Assertions.*;

import com.valbero.livingglass.GameTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlassRulesTest extends GameTest {
    private static final BlockState GLASS = Blocks.GLASS.defaultBlockState();
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState PANE = Blocks.GLASS_PANE.defaultBlockState();
    private static final int EAST = Direction.EAST.get2DDataValue();

    @BeforeEach
    void sweepFast() {
        fastSweep();
    }

    /** Rise and fall step by 1/(seconds*20) capped at the target; a fall time of 0 or less jumps to it. */
    @Test
    void approachStepsTowardsTheTarget() {
        assertEquals(0.025f, GlassTracker.approach(0f, 1f, 2, 5), 1e-6);
        assertEquals(0.5f, GlassTracker.approach(0.49f, 0.5f, 2, 5));
        assertEquals(0.9f, GlassTracker.approach(1f, 0f, 2, 0.5), 1e-6);
        assertEquals(0.95f, GlassTracker.approach(1f, 0.95f, 2, 0.5));
        assertEquals(0.3f, GlassTracker.approach(1f, 0.3f, 2, 0));
        assertEquals(0.3f, GlassTracker.approach(1f, 0.3f, 2, -1));
    }

    /** A pane joined along one axis is tracked with rain on its broad faces only; joined along both axes or none, it is skipped. */
    @Test
    void onlyStraightPanesAreTracked() {
        BlockPos spot = new BlockPos(6, 64, 2);
        level.setBlock(spot, PANE.setValue(BlockStateProperties.EAST, true).setValue(BlockStateProperties.WEST, true));
        tick(1);
        assertEquals(1 << Direction.NORTH.get2DDataValue() | 1 << Direction.SOUTH.get2DDataValue(), state(spot).rainMask);
        level.setBlock(spot, PANE.setValue(BlockStateProperties.NORTH, true).setValue(BlockStateProperties.EAST, true));
        tick(1);
        assertNull(state(spot));
        level.setBlock(spot, PANE);
        tick(1);
        assertNull(state(spot));
    }

    /** A pane arm across a glass side leaves rain on the open strip beside it; a full block beside leaves none. */
    @Test
    void partlyCoveredSideGetsRainOnItsGap() {
        BlockPos glass = new BlockPos(6, 64, 2);
        level.setBlock(glass, GLASS);
        level.setBlock(glass.offset(1, 0, 0), PANE.setValue(BlockStateProperties.EAST, true).setValue(BlockStateProperties.WEST, true));
        level.setBlock(glass.offset(-1, 0, 0), STONE);
        tick(1);
        GlassState s = state(glass);
        assertEquals(0, s.rainMask & 1 << Direction.WEST.get2DDataValue());
        assertNotEquals(0, s.rainMask & 1 << EAST);
        assertEquals(0f, s.rainMin[EAST]);
        assertEquals(7 / 16f, s.rainMax[EAST]);
        level.setBlock(glass.offset(1, 0, -1), STONE);
        tick(1);
        assertNotEquals(0, s.rainMask & 1 << EAST);
        assertEquals(9 / 16f, s.rainMin[EAST]);
        assertEquals(1f, s.rainMax[EAST]);
    }

    /** A window whose side opens onto indoor air gets that whole side as a room side. */
    @Test
    void windowSideOnIndoorAirIsARoomSide() {
        room(false);
        level.setBlock(WINDOW.offset(1, 0, 0), Blocks.AIR.defaultBlockState());
        level.setBlock(WINDOW.offset(1, 0, -1), STONE);
        tick(1);
        GlassState s = state(WINDOW);
        assertEquals(1 << EAST, s.roomMask);
        assertEquals(1f, s.roomMax[EAST]);
    }

    /** At tracked.max the farthest tracked glass gives way to a nearer one, and a farther newcomer stays out. */
    @Test
    void fullCacheKeepsTheNearest() {
        config.tracked.max = 64;
        fill(-1, 64, -2, 5, 64, 6, GLASS); // 63 blocks within distSq 25 of the player
        BlockPos far = new BlockPos(2, 64, 8), near = new BlockPos(6, 64, 2), farther = new BlockPos(2, 64, -5);
        level.setBlock(far, GLASS);
        tick(1);
        assertNotNull(state(far));
        level.setBlock(near, GLASS);
        tick(1);
        assertNotNull(state(near));
        assertNull(state(far));
        level.setBlock(farther, GLASS);
        tick(1);
        assertNull(state(farther));
        assertEquals(64, GlassTracker.INSTANCE.states().size());
    }

    /** Two heat scans per tick: past them an unscanned cell is NaN and a scanned one keeps its stale value until startTick. */
    @Test
    void warmthScansAreBudgeted() {
        BlockPos a = new BlockPos(1, 65, 1), b = new BlockPos(5, 65, 1), c = new BlockPos(9, 65, 1);
        level.setBlock(a.offset(0, -1, 0), Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        Climate climate = new Climate();
        climate.startTick();
        float warm = climate.warmth(level, a, 0, 2);
        assertTrue(warm > 0);
        climate.warmth(level, b, 0, 2);
        assertTrue(Float.isNaN(climate.warmth(level, c, 0, 2)));
        level.setBlock(a.offset(0, -1, 0), STONE);
        assertEquals(warm, climate.warmth(level, a, 100, 2));
        climate.startTick();
        assertEquals(0f, climate.warmth(level, a, 100, 2));
        assertEquals(0f, climate.warmth(level, c, 100, 2));
    }

    /** A breath near a live one tops it up (capped at 1); with all slots live a new breath replaces the faintest. */
    @Test
    void breathMergesAndReplacesTheFaintest() {
        GlassState s = new GlassState(0L);
        s.addBreath(0.1f, 0.1f, 0.5f);
        s.addBreath(0.2f, 0.1f, 0.7f);
        assertEquals(1f, s.breath[0]);
        assertEquals(0f, s.breath[1]);
        for (int i = 1; i < 8; i++) s.addBreath(0.1f + 0.12f * i, 0.1f + 0.12f * i, i == 4 ? 0.05f : 0.5f);
        s.addBreath(0.9f, 0.1f, 0.3f);
        assertEquals(0.3f, s.breath[4]);
        assertEquals(0.9f, s.breathX[4]);
        assertEquals(0.5f, s.breath[3]);
    }

    /** 0.05 colder per 40 blocks over the snow line, colder at night, and in rain only where the biome has precipitation. */
    @Test
    void outsideTemperature() {
        var cfg = config.climate;
        cfg.nightPenalty = 0.2;
        cfg.rainPenalty = 0.1;
        level.setDayTime(NOON);
        assertEquals(0.5f, Climate.outsideTemp(level, new BlockPos(0, 80, 0), cfg), 1e-6);
        assertEquals(0.4f, Climate.outsideTemp(level, new BlockPos(0, 160, 0), cfg), 1e-6);
        level.setRaining(true);
        assertEquals(0.4f, Climate.outsideTemp(level, new BlockPos(0, 64, 0), cfg), 1e-6);
        level.setDayTime(NIGHT);
        assertEquals(0.2f, Climate.outsideTemp(level, new BlockPos(0, 64, 0), cfg), 1e-6);
        level.setBiome(new Biome(0.5f, false));
        assertEquals(0.3f, Climate.outsideTemp(level, new BlockPos(0, 64, 0), cfg), 1e-6);
    }
}
