package com.valbero.livingglass.glass;

import com.valbero.livingglass.LivingGlassConfig;
import com.valbero.livingglass.compat.Compat;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BeaconBeamBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Client-side scanner that finds glass near the player and remembers how each pane is exposed.
 *
 * <p>Blocks near a block change are queued for a fresh look, and a round sweep around the player
 * claims glass that comes within reach.</p>
 */
public final class GlassTracker {
    public static final GlassTracker INSTANCE = new GlassTracker();

    private static final TagKey<Block> AFFECTED_GLASS = Compat.blockTag("livingglass", "affected_glass");

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    /** Skylight at or below this counts as indoors. */
    private static final int INSIDE_MAX_SKY_LIGHT = 13;
    /** Skylight at or above this reads as outdoor air. */
    private static final int OUTSIDE_MIN_SKY_LIGHT = 14;
    /** Seconds drops take to fade in. */
    private static final float DROPS_FADE_IN_SECONDS = 3f;
    /** Game ticks between two climate checks of one surface. */
    private static final int TARGET_INTERVAL_TICKS = 20;
    /** A face whose shape reaches no higher than this counts as open. */
    private static final double LOW_BLOCK_HEIGHT = 0.2;
    /** Shortest strip of glass worth carrying rain along. */
    private static final float MIN_WET_SPAN = 0.2f;
    /** Seconds a breath spot takes to build. */
    private static final float BREATH_BUILD_SECONDS = 3f;
    /** Seconds a breath spot takes to fade away. */
    private static final float BREATH_FADE_SECONDS = 10f;
    /** How far from the glass the viewer's face may be and still fog it. */
    private static final double BREATH_DISTANCE = 1.5;
    /** How far below the comfort point the outside temperature must be before breath counts. */
    private static final double BREATH_MIN_COLD = 0.2;

    private final Long2ObjectOpenHashMap<GlassState> states = new Long2ObjectOpenHashMap<>();
    private final Climate climate = new Climate();

    /** Positions queued by block changes, waiting to be reclassified. */
    private final LongArrayFIFOQueue pending = new LongArrayFIFOQueue();
    private final LongOpenHashSet pendingSet = new LongOpenHashSet();

    private Level level;
    private long tick;

    /** Last place the sweep scanned around; the sweep restarts when the player has moved on. */
    private BlockPos sweepCenter = BlockPos.ZERO;
    /** How far the current round has got through the cube. */
    private int sweepIndex;

    /** Rolling average of how long a tick takes, in nanoseconds. */
    public double tickNanos;

    private GlassTracker() {
    }

    /**
     * Callers get the live map, not a copy.
     */
    public Long2ObjectOpenHashMap<GlassState> states() {
        return states;
    }

    public void clear() {
        states.clear();
        climate.clear();
        pending.clear();
        pendingSet.clear();
        sweepIndex = 0;
    }

    /** A block changed: forget climate cached near it and look again a moment later. */
    public void onBlockChanged(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        LivingGlassConfig cfg = LivingGlassConfig.get();
        // Changes farther than the scan radius plus 16 from the player are ignored.
        int reach = cfg.scan.radius + 16;
        if (level == null || mc.player == null || !cfg.enabled
                || mc.player.blockPosition().distSqr(pos) > (double) reach * reach) {
            return;
        }
        climate.invalidate(pos, cfg.climate.heatScanRadius);
        // Requeue the nearby blocks, mostly below, whose exposure may have changed.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // 5 by 5 columns, from 16 below to 2 above, requeue 475 positions per change.
                for (int dy = -16; dy <= 2; dy++) {
                    long p = BlockPos.asLong(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    // pendingSet keeps each position in the queue at most once.
                    if (pendingSet.add(p)) pending.enqueue(p);
                }
            }
        }
    }

    /** Called once per client tick. */
    public void tick(Minecraft mc) {
        // A new or absent level drops everything cached for the old one.
        if (mc.level != level) {
            clear();
            level = mc.level;
        }
        LivingGlassConfig cfg = LivingGlassConfig.get();
        if (level == null || mc.player == null || !cfg.enabled) return;

        long start = System.nanoTime();
        tick++;
        climate.startTick();

        int budget = cfg.scan.budgetPerTick;
        // States hold positions only as packed longs, so this one mutable position serves every
        // refresh in the tick.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // First, positions queued by block changes.
        while (budget > 0 && !pending.isEmpty()) {
            long p = pending.dequeueLong();
            // Remove it from the set on dequeue, so a later change can queue the position again.
            pendingSet.remove(p);
            pos.set(p);
            refresh(pos);
            budget--;
        }
        // Then the remaining budget goes to the sweep around the player.
        sweep(mc.player.blockPosition(), cfg.scan.radius, budget, pos);

        update(mc.player.blockPosition(), cfg);

        // Exponential moving average of the tick cost.
        tickNanos = tickNanos * 0.95 + (System.nanoTime() - start) * 0.05;
    }

    /** Walks the sphere around the sweep center in order, {@code budget} blocks per tick. */
    private void sweep(BlockPos player, int r, int budget, BlockPos.MutableBlockPos pos) {
        int side = 2 * r + 1;
        int total = side * side * side;
        int limit = budget * 2; // cap the work even when few positions fall inside the sphere
        // Once the player has moved more than r from the sweep center, end the round so the next
        // one starts around the player.
        if (sweepCenter.distSqr(player) > (double) r * r) sweepIndex = total;
        while (budget > 0 && limit-- > 0) {
            if (sweepIndex >= total) {
                // A new round starts centred on the player's current block.
                sweepIndex = 0;
                sweepCenter = player;
            }
            int i = sweepIndex++;
            // Decode the index into an offset within the cube.
            int dx = i % side - r;
            int dz = i / side % side - r;
            int dy = i / (side * side) - r;
            // Corners outside the sphere cost no budget, but they still use up the limit.
            if (dx * dx + dy * dy + dz * dz > r * r) continue;
            pos.set(sweepCenter.getX() + dx, sweepCenter.getY() + dy, sweepCenter.getZ() + dz);
            refresh(pos);
            budget--;
        }
    }

    /** Reclassifies the block at {@code pos} and updates the cache. */
    private void refresh(BlockPos pos) {
        long key = pos.asLong();
        if (!level.isLoaded(pos)) {
            states.remove(key);
            return;
        }
        BlockState bs = level.getBlockState(pos);
        if (!isGlass(bs)) {
            states.remove(key);
            return;
        }
        GlassState s = states.get(key);
        // A fresh state is built only for a block not yet tracked. If classify rejects it, the
        // remove below does nothing.
        if (s == null) s = new GlassState(key);
        if (!classify(pos, bs, s)) {
            states.remove(key);
            return;
        }
        // A state already in the map was updated in place by classify, so only a new state needs
        // putting, and only if makeRoom lets it in.
        if (!states.containsKey(key) && makeRoom(key)) states.put(key, s);
    }

    /**
     * Keeps the cache within its configured size by evicting the tracked block farthest from the
     * player, unless {@code candidate} itself is the farthest.
     *
     * @return whether {@code candidate} now belongs in the cache
     */
    private boolean makeRoom(long candidate) {
        // The full scan of keys runs only once the cache is at its configured size.
        if (states.size() < LivingGlassConfig.get().tracked.max) return true;
        BlockPos player = Minecraft.getInstance().player.blockPosition();
        long farthest = candidate;
        long best = distSq(candidate, player);
        for (long other : states.keySet()) {
            long d = distSq(other, player);
            if (d > best) {
                best = d;
                farthest = other;
            }
        }
        // The candidate is only beaten by a strictly greater distance, so on a tie it stays out
        // and the tracked block is kept.
        if (farthest == candidate) return false;
        states.remove(farthest);
        return true;
    }

    /**
     * The int differences are widened to long before squaring, so the squares do not overflow.
     */
    private static long distSq(long packed, BlockPos to) {
        long dx = BlockPos.getX(packed) - to.getX();
        long dy = BlockPos.getY(packed) - to.getY();
        long dz = BlockPos.getZ(packed) - to.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    static boolean isGlass(BlockState state) {
        Block block = state.getBlock();
        return state.is(Blocks.GLASS) || state.is(Blocks.TINTED_GLASS) || state.is(Blocks.GLASS_PANE)
                || block instanceof StainedGlassBlock || block instanceof StainedGlassPaneBlock
                || state.is(AFFECTED_GLASS);
    }

    /**
     * Works out which sides of the glass at {@code pos} can get wet and which side faces indoors.
     *
     * @return whether the block has anything worth tracking
     */
    private boolean classify(BlockPos pos, BlockState bs, GlassState state) {
        state.pane = bs.getBlock() instanceof IronBarsBlock;
        Direction.Axis paneAxis = null;
        // State objects are reused across refreshes, so every derived field is reset before it is
        // recomputed.
        state.paneConn = 0;
        if (state.pane) {
            for (Direction d : HORIZONTAL) {
                if (bs.getValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(d))) {
                    // Bit n is set for a connection toward the direction whose 2D data value is n.
                    state.paneConn |= 1 << d.get2DDataValue();
                }
            }
            // A pane connected along both axes, or along neither, has no single plane to treat,
            // so it is skipped.
            boolean ns = bs.getValue(BlockStateProperties.NORTH) || bs.getValue(BlockStateProperties.SOUTH);
            boolean ew = bs.getValue(BlockStateProperties.EAST) || bs.getValue(BlockStateProperties.WEST);
            if (ns == ew) return false;
            // Connections to north or south mean the pane runs along Z, so its broad faces point
            // along X. Only the sides on that axis are checked below.
            paneAxis = ns ? Direction.Axis.X : Direction.Axis.Z;
        }
        // inner and rainMask start empty again. The loop below only ever adds to them.
        state.inner = null;
        state.rainMask = 0;
        for (Direction f : HORIZONTAL) {
            // For a pane, only its two broad faces are checked.
            if (paneAxis != null && f.getAxis() != paneAxis) continue;
            BlockPos side = pos.relative(f);
            if (!isOpen(side, f.getOpposite())) {
                // The side is partly covered; rain may still reach a strip beside the cover.
                partialRain(state, f, side);
                continue;
            }
            if (level.canSeeSky(side)) setRain(state, f, side, 0f, 1f);
            // Only the first side in HORIZONTAL order with outdoor air facing indoor air sets
            // inner. inner points at the indoor side, opposite the outside face.
            if (state.inner == null && isOutside(side) && isInside(pos.relative(f.getOpposite()), f)) {
                state.inner = f.getOpposite();
            }
        }
        // Panes get no room sides.
        state.roomMask = 0;
        // Room sides need a known inner direction.
        if (state.inner != null && !state.pane) roomSides(pos, state);
        // Rain on top when the block above is open and under the open sky.
        BlockPos above = pos.above();
        state.rainTop = !state.pane && isOpen(above, Direction.DOWN) && level.canSeeSky(above);
        state.renderTime = -1;
        // Read here, where it changes only when the world does; the renderer needs it every frame.
        state.tint = bs.getBlock() instanceof BeaconBeamBlock beam ? beam.getColor().getTextureDiffuseColor() & 0xFFFFFF : 0xFFFFFF;
        // Only keep blocks that face indoors or can get wet.
        return state.inner != null || state.rainMask != 0 || state.rainTop;
    }

    /**
     * Whether the block at {@code pos} leaves its face toward {@code toward} open: it is not glass
     * and the touching face reaches no higher than {@link #LOW_BLOCK_HEIGHT}.
     *
     * @param pos    the block to check
     * @param toward the face of that block to check
     */
    private boolean isOpen(BlockPos pos, Direction toward) {
        BlockState bs = level.getBlockState(pos);
        if (isGlass(bs)) return false;
        // Judged by the shape of the touching face, so low blocks such as carpets count as open.
        VoxelShape touching = bs.getShape(level, pos).getFaceShape(toward);
        return touching.isEmpty() || touching.max(Direction.Axis.Y) <= LOW_BLOCK_HEIGHT;
    }

    /**
     * Records rain on the uncovered strip beside a block that partly covers side {@code dir}, when
     * the cell beside that strip is open to the sky.
     */
    private void partialRain(GlassState state, Direction dir, BlockPos side) {
        BlockState bs = level.getBlockState(side);
        float[] covered = coveredSpan(bs, side, dir);
        if (covered == null) return;
        Direction right = dir.getClockWise();
        float c0 = covered[0], c1 = covered[1];
        // Only the first open gap, left end before right end, gets rain.
        if (c0 >= MIN_WET_SPAN && isOpenSky(side.relative(right.getOpposite()))) {
            // The gap before the covered span takes its rain from the cell counter-clockwise of
            // the covering block.
            setRain(state, dir, side.relative(right.getOpposite()), 0f, c0);
        } else if (1f - c1 >= MIN_WET_SPAN && isOpenSky(side.relative(right))) {
            // The gap after the covered span takes its rain from the cell clockwise of it.
            setRain(state, dir, side.relative(right), c1, 1f);
        }
    }

    /**
     * The part of the glass face on side {@code dir} that the block at {@code side} touches, as an
     * interval in the clockwise sense, or null when it touches none.
     */
    private float[] coveredSpan(BlockState bs, BlockPos side, Direction dir) {
        VoxelShape touching = bs.getShape(level, side).getFaceShape(dir.getOpposite());
        if (touching.isEmpty()) return null;
        Direction right = dir.getClockWise();
        Direction.Axis axis = right.getAxis();
        float lo = (float) touching.min(axis), hi = (float) touching.max(axis);
        // Flip the interval when clockwise points down the axis, so 0 is always the
        // counter-clockwise edge. A touching span of 0.25 to 0.5 on such an axis becomes 0.5 to
        // 0.75.
        return right.getAxisDirection() == Direction.AxisDirection.POSITIVE ? new float[]{lo, hi}
                : new float[]{1f - hi, 1f - lo};
    }

    /** Records the sides across from the interior axis that border indoor air. */
    private void roomSides(BlockPos pos, GlassState state) {
        for (Direction f : HORIZONTAL) {
            // Only the two sides across the inner axis can border the room.
            if (f.getAxis() == state.inner.getAxis()) continue;
            int i = f.get2DDataValue();
            BlockPos side = pos.relative(f);
            if (isOpen(side, f.getOpposite())) {
                if (isIndoorAir(side)) setRoom(state, i, 0f, 1f);
                continue;
            }
            BlockState bs = level.getBlockState(side);
            float[] covered = coveredSpan(bs, side, f);
            if (covered == null) continue;
            // When the room lies clockwise of this side, the open gap must be at the high end of
            // the covered span, otherwise at the low end.
            boolean innerIsRight = f.getClockWise() == state.inner;
            BlockPos diagonal = side.relative(state.inner);
            // The cell beside the covering block, toward the room, must itself be indoor air for
            // this side to count.
            if (!isIndoorAir(diagonal)) continue;
            if (innerIsRight && 1f - covered[1] >= MIN_WET_SPAN) setRoom(state, i, covered[1], 1f);
            else if (!innerIsRight && covered[0] >= MIN_WET_SPAN) setRoom(state, i, 0f, covered[0]);
        }
    }

    private static void setRoom(GlassState state, int i, float min, float max) {
        state.roomMask |= 1 << i;
        state.roomMin[i] = min;
        state.roomMax[i] = max;
    }

    /** A low, non-glass cell that cannot see the sky and gets little skylight. */
    private boolean isIndoorAir(BlockPos pos) {
        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        return (shape.isEmpty() || shape.max(Direction.Axis.Y) <= LOW_BLOCK_HEIGHT)
                && !isGlass(level.getBlockState(pos)) && !level.canSeeSky(pos)
                && level.getBrightness(LightLayer.SKY, pos) <= INSIDE_MAX_SKY_LIGHT;
    }

    /** Whether {@code pos} is an open-air cell rain can step into. */
    private boolean isOpenSky(BlockPos pos) {
        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        return (shape.isEmpty() || shape.max(Direction.Axis.Y) <= LOW_BLOCK_HEIGHT) && level.canSeeSky(pos);
    }

    private static void setRain(GlassState state, Direction dir, BlockPos cell, float min, float max) {
        int i = dir.get2DDataValue();
        state.rainMask |= 1 << i;
        state.rainMin[i] = min;
        state.rainMax[i] = max;
        state.rainCell[i] = cell.asLong();
    }

    /** Sees the sky, or gets at least {@link #OUTSIDE_MIN_SKY_LIGHT} skylight. */
    private boolean isOutside(BlockPos pos) {
        return level.canSeeSky(pos) || level.getBrightness(LightLayer.SKY, pos) >= OUTSIDE_MIN_SKY_LIGHT;
    }

    private boolean isInside(BlockPos pos, Direction toward) {
        return isOpen(pos, toward) && !level.canSeeSky(pos)
                && level.getBrightness(LightLayer.SKY, pos) <= INSIDE_MAX_SKY_LIGHT;
    }

    /** Moves every state towards its targets, recomputing the targets and dropping far states at a fixed interval. */
    private void update(BlockPos player, LivingGlassConfig cfg) {
        double keep = (cfg.scan.radius + 8.0) * (cfg.scan.radius + 8.0);
        LivingGlassConfig.Timing t = cfg.timing;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        var it = states.values().iterator();
        while (it.hasNext()) {
            GlassState s = it.next();
            // Adding the per-state seed spreads the target checks over the 20-tick interval, so
            // each state is rechecked once every 20 ticks. floorMod keeps a negative sum in 0..19.
            if (Math.floorMod(tick + s.seed, TARGET_INTERVAL_TICKS) == 0) {
                pos.set(s.pos);
                // States beyond the scan radius plus 8, or in unloaded chunks, are dropped, but
                // only on their check tick.
                if (pos.distSqr(player) > keep || !level.isLoaded(pos)) {
                    // Removing through the iterator keeps the loop over the map valid.
                    it.remove();
                    continue;
                }
                updateTargets(pos, s, cfg);
            }
            s.fog = approach(s.fog, s.fogTarget, t.fogBuildSeconds, t.fogClearSeconds);
            s.frost = approach(s.frost, s.frostTarget, t.frostBuildSeconds, t.frostMeltSeconds);
            s.drops = approach(s.drops, s.dropTarget, DROPS_FADE_IN_SECONDS, t.dryingSeconds);
            // Breath and wipe marks only fade, since their target is 0.
            for (int i = 0; i < GlassState.MAX_BREATHS; i++) s.breath[i] = approach(s.breath[i], 0f, 1.0, BREATH_FADE_SECONDS);
            for (int i = 0; i < GlassState.MAX_WIPES; i++) s.wipe[i] = approach(s.wipe[i], 0f, 1.0, t.fogBuildSeconds);
            s.patches = s.hasPatches();
            // texBlend only rises toward 1, over meltSeconds.
            s.texBlend = approach(s.texBlend, 1f, t.meltSeconds, 1.0);
        }
        if (cfg.breathSpot.enabled) breathe(Minecraft.getInstance().player, cfg);
    }

    /** Adds breath fog to nearby windows the player faces from inside while it is cold outside. */
    private void breathe(Player player, LivingGlassConfig cfg) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1f);
        BlockPos eyeBlock = BlockPos.containing(eye);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos pos = eyeBlock.offset(dx, dy, dz);
                    GlassState s = states.get(pos.asLong());
                    // Breath needs outside air at least 0.2 below the comfort temperature; NaN, not
                    // yet known, fails the test.
                    if (s == null || !s.isWindow() || !(s.outsideTemp <= cfg.climate.comfortTemp - BREATH_MIN_COLD)) continue;
                    Direction in = s.inner;
                    // Half the thickness of the glass: 1/16 for a pane, half a block for a full
                    // block.
                    double half = s.pane ? GlassState.PANE_HALF : 0.5;
                    // Signed distance from the glass surface to the eye along the inner direction,
                    // positive on the room side. With inner EAST, a full block and the eye at x +
                    // 1.3, this is 0.8 - 0.5 = 0.3.
                    double dist = (eye.x - pos.getX() - 0.5) * in.getStepX() + (eye.z - pos.getZ() - 0.5) * in.getStepZ() - half;
                    // Only the horizontal part of the look vector counts. The value must be above
                    // 0.6, so the player looks against the inner direction.
                    double facing = -(look.x * in.getStepX() + look.z * in.getStepZ());
                    float x = GlassState.faceX(pos, in, eye.x, eye.z);
                    float y = (float) (eye.y - pos.getY());
                    if (dist <= 0 || dist >= BREATH_DISTANCE || facing <= 0.6
                            || x < 0 || x > 1 || y < 0 || y > 1) continue;
                    // Net of the fade that update applies each tick, a spot builds in BREATH_BUILD_SECONDS.
                    s.addBreath(x, y, (float) (1.0 / (BREATH_BUILD_SECONDS * 20.0) + 1.0 / (BREATH_FADE_SECONDS * 20.0)));
                }
            }
        }
    }

    /** Wipes the patch under {@code hit} free. */
    public boolean wipe(BlockHitResult hit) {
        GlassState s = states.get(hit.getBlockPos().asLong());
        // A pane with fog and frost both under 0.05 has nothing to wipe.
        if (s == null || !s.isWindow() || (s.fog < 0.05f && s.frost < 0.05f)) return false;
        Direction face = hit.getDirection();
        Vec3 at = hit.getLocation();
        // x is the horizontal position across the hit face, and the room-side check compares it
        // with that side's recorded span.
        float x = GlassState.faceX(hit.getBlockPos(), face, at.x, at.z);
        boolean roomSide = face.getAxis().isHorizontal()
                && (s.roomMask & 1 << face.get2DDataValue()) != 0
                && x >= s.roomMin[face.get2DDataValue()] && x <= s.roomMax[face.get2DDataValue()];
        if (face != s.inner && !roomSide) return false; // wipe from inside only
        s.addWipe(face, x, (float) (at.y - hit.getBlockPos().getY()));
        return true;
    }

    private void updateTargets(BlockPos pos, GlassState state, LivingGlassConfig cfg) {
        // Wet when rain falls on the top or on any recorded side cell.
        state.dropTarget = state.rainTop && level.isRainingAt(pos.above()) ? 1f : 0f;
        for (Direction dir : HORIZONTAL) {
            int i = dir.get2DDataValue();
            if ((state.rainMask & 1 << i) != 0 && level.isRainingAt(BlockPos.of(state.rainCell[i]))) {
                state.dropTarget = 1f;
                break;
            }
        }
        // Glass that is not a window never fogs or frosts, though it can still get wet.
        if (!state.isWindow()) {
            state.frostTarget = 0f;
            state.fogTarget = 0f;
            return;
        }
        BlockPos outside = pos.relative(state.inner.getOpposite());
        BlockPos inside = pos.relative(state.inner);
        float warmth = climate.warmth(level, inside, tick, cfg.climate.heatScanRadius);
        // warmth, outsideTemp and both targets keep their previous values here.
        if (Float.isNaN(warmth)) return; // keep the last targets

        float temp = Climate.outsideTemp(level, outside, cfg.climate);
        // Coldness is the shortfall below the comfort temperature as a fraction of it, clamped to
        // 0..1. With comfortTemp 0.8 and temp 0.2 this is 0.75.
        float coldness = Math.clamp(((float) cfg.climate.comfortTemp - temp) / (float) cfg.climate.comfortTemp, 0f, 1f);
        state.outsideTemp = temp;
        state.warmth = warmth;
        // The fog target is capped at 1, even with a condensation strength above 1.
        state.fogTarget = Math.min(1f, coldness * warmth * (float) cfg.condensation.strength);
        // Frost only forms when the outside temperature is below 0.15.
        state.frostTarget = temp < Climate.FREEZING ? Climate.smoothstep(0.4f, 1f, coldness * warmth) : 0f;
    }

    /** Moves {@code value} towards {@code target}, rising over {@code riseSeconds} and falling over {@code fallSeconds}. */
    static float approach(float value, float target, double riseSeconds, double fallSeconds) {
        if (value < target) {
            // The step per tick assumes 20 ticks a second. With riseSeconds = 3 the step is 1/60,
            // so going from 0 to 1 takes 60 ticks. A rise time of 0 gives an infinite step and
            // lands on the target at once.
            return Math.min(target, value + (float) (1.0 / (riseSeconds * 20.0)));
        }
        if (value > target) {
            // A fall time of zero or less jumps straight to the target instead of dividing by it.
            return fallSeconds <= 0 ? target : Math.max(target, value - (float) (1.0 / (fallSeconds * 20.0)));
        }
        return value;
    }
}
