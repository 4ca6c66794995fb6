package com.valbero.livingglass.glass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbero.livingglass.GameTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class GlassTrackerTest extends GameTest {
    private static float maxBreath(GlassState s) {
        float max = 0;
        for (float b : s.breath) max = Math.max(max, b);
        return max;
    }

    /** A window between open sky and a room faces the room; glass walled in under a roof is not tracked. */
    @Test
    void tracksWindowsFacingTheRoomOnly() {
        fastSweep();
        room(false);
        BlockPos walled = new BlockPos(8, 64, 2);
        level.setBlock(walled, Blocks.GLASS.defaultBlockState());
        for (Direction d : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP})
            level.setBlock(walled.relative(d), Blocks.STONE.defaultBlockState());
        tick(1);
        assertEquals(Direction.SOUTH, state(WINDOW).inner);
        assertNull(state(walled));
    }

    /** A reported block change gets nearby glass tracked on the next tick, long before the sweep reaches it. */
    @Test
    void blockChangeQueuesItsNeighbourhood() {
        tick(5);
        BlockPos reported = new BlockPos(8, 64, 8);
        BlockPos silent = new BlockPos(-4, 64, 8);
        level.setBlock(reported, Blocks.GLASS.defaultBlockState());
        level.setBlock(silent, Blocks.GLASS.defaultBlockState());
        GlassTracker.INSTANCE.onBlockChanged(reported);
        tick(1);
        assertNotNull(state(reported));
        assertNull(state(silent));
    }

    /** Fog builds over fogBuildSeconds from lit furnaces; frost needs a frozen biome; a warm biome or no heat gives neither. */
    @Test
    void climateSetsFogAndFrost() {
        fastSweep();
        config.timing.fogBuildSeconds = 2;
        config.timing.fogClearSeconds = 0.5;
        config.timing.frostBuildSeconds = 1;
        config.timing.frostMeltSeconds = 0.5;
        room(true);
        BlockPos[] furnaces = {FURNACE, new BlockPos(2, 64, 0)};
        level.setBlock(furnaces[1], level.getBlockState(FURNACE));
        player.moveTo(2.5, 64, -4.5, 0f, 0f);
        tick(1);
        GlassState s = state(WINDOW);
        for (int i = 0; i < 20 && s.fogTarget == 0; i++) tick(1);
        tick(9);
        assertEquals(10 / 40f, s.fog, 1e-4f);
        assertTrue(s.fog < s.fogTarget, "target " + s.fogTarget);
        tick(40);
        assertEquals(s.fogTarget, s.fog);
        assertEquals(0f, s.frost);

        level.setBiome(FROZEN);
        tick(40);
        assertTrue(s.frost > 0);

        level.setBiome(WARM);
        tick(40);
        assertEquals(0f, s.fog);
        assertEquals(0f, s.frost);

        level.setBiome(FROZEN);
        for (BlockPos f : furnaces) {
            level.setBlock(f, Blocks.FURNACE.defaultBlockState());
            GlassTracker.INSTANCE.onBlockChanged(f);
        }
        tick(40);
        assertEquals(0f, s.fog);
        assertEquals(0f, s.frost);
    }

    /** Rain wets an open-sky glass block fully; it dries once the rain stops. */
    @Test
    void rainWetsAndDries() {
        fastSweep();
        config.timing.dryingSeconds = 1;
        BlockPos glass = new BlockPos(5, 64, 2);
        level.setBlock(glass, Blocks.GLASS.defaultBlockState());
        level.setRaining(true);
        tick(90);
        assertEquals(1f, state(glass).drops);
        level.setRaining(false);
        tick(45);
        assertEquals(0f, state(glass).drops);
    }

    /**
     * Breath fogs the cold window only when the player faces it from inside within 1.5 blocks, and
     * never while its outside temperature is still unknown.
     */
    @Test
    void breathNeedsPlayerCloseAndFacingTheWindow() {
        fastSweep();
        room(false);
        level.setBiome(WARM);
        player.moveTo(2.5, 64, 0.6, 180f, 0f);
        tick(1);
        // Seen afresh one tick later if this tick was its climate check.
        if (!Float.isNaN(state(WINDOW).outsideTemp)) {
            GlassTracker.INSTANCE.clear();
            tick(1);
        }
        GlassState s = state(WINDOW);
        assertTrue(Float.isNaN(s.outsideTemp));
        assertEquals(0f, maxBreath(s), "outside temperature unknown");
        level.setBiome(COLD);
        player.moveTo(2.5, 64, 0.6, 0f, 0f);
        tick(20);
        assertEquals(0f, maxBreath(s), "facing away");
        player.moveTo(2.5, 64, 1.7, 180f, 0f);
        tick(5);
        assertEquals(0f, maxBreath(s), "too far");
        player.moveTo(2.5, 64, 0.6, 180f, 0f);
        tick(1);
        assertTrue(maxBreath(s) > 0);
    }
}
