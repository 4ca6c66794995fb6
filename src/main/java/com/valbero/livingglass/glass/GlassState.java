package com.valbero.livingglass.glass;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Everything we know about one placed glass block: its room classification,
 * ambient climate, appearance, and live breath and wipe patches.
 */
public final class GlassState {
    /** Slot counts for the wipe and breath arrays. */
    public static final int MAX_WIPES = 32;
    public static final int MAX_BREATHS = 8;
    /** Breaths closer than this in face coordinates merge into one slot. */
    private static final float BREATH_MERGE = 0.15f;
    /**
     * Half a pane's thickness: 1/16 of a block.
     */
    public static final float PANE_HALF = 0.0625f;

    /** Packed block position. */
    public final long pos;
    /** Per-block hash seed derived from the position. */
    public final int seed;

    /** Face direction to the room, or null if this glass is not a window. */
    public Direction inner;
    public int rainMask;
    public final float[] rainMin = new float[4], rainMax = new float[4];
    public final long[] rainCell = new long[4];
    public int roomMask;
    public final float[] roomMin = new float[4], roomMax = new float[4];
    public boolean rainTop;
    public boolean pane;
    /** Which in-plane sides the pane connects to (bit = 2D data value of the direction). */
    public int paneConn;
    public int tint;

    public float fog, frost, drops;
    public float fogTarget, frostTarget, dropTarget;
    /** Effective exterior temperature; NaN until computed. */
    public float outsideTemp = Float.NaN;
    /** Indoor warmth from heat sources. */
    public float warmth;

    /** Frost texture index or -1 for none; the previous one cross-fades on change. */
    public int tex = -1, prevTex = -1;
    public float texBlend = 1f;
    public boolean meltReversed;
    public boolean patches;
    public long renderTime = -1;

    public float shadeInner, shadeTop;
    public final float[] shadeSide = new float[4];
    public int lightInner, lightTop;
    public final int[] lightSide = new int[4];

    public int below, above, left, right;

    /** breath[i] == 0 is free. */
    public final float[] breath = new float[MAX_BREATHS];
    public final float[] breathX = new float[MAX_BREATHS];
    public final float[] breathY = new float[MAX_BREATHS];

    /** wipe[i] > 0 is a live wipe; wipeFace holds the wiped face's 2D data value. */
    public final float[] wipe = new float[MAX_WIPES];
    public final float[] wipeX = new float[MAX_WIPES];
    public final byte[] wipeFace = new byte[MAX_WIPES];
    public final float[] wipeY = new float[MAX_WIPES];

    GlassState(long pos) {
        this.pos = pos;
        // Folding the high bits in before truncating lets the x part and the high bits of z in the
        // packed position affect the seed. The int multiply wraps on overflow.
        seed = (int) (pos ^ (pos >>> 29)) * 0x9E3779B9;
    }

    public boolean paneConnects(Direction dir) {
        // Only horizontal directions have a 2D data value in 0..3, which is the bit used here.
        return (paneConn & 1 << dir.get2DDataValue()) != 0;
    }

    public boolean isWindow() {
        return inner != null;
    }

    public boolean hasPatches() {
        // Values at or below 0.004 count as faded, so nearly spent patches don't keep a block
        // marked live.
        for (float b : breath) if (b > 0.004f) return true;
        for (float w : wipe) if (w > 0.004f) return true;
        return false;
    }

    /** Adds a breath patch, merging into a nearby live one or replacing the faintest slot. */
    void addBreath(float x, float y, float amount) {
        // a breath close to a live one tops it up instead of claiming another slot
        int faintest = 0;
        for (int i = 0; i < MAX_BREATHS; i++) {
            float dx = breathX[i] - x, dy = breathY[i] - y;
            // Only a live slot can absorb a breath, so a free slot's stale coordinates never
            // attract merges.
            if (breath[i] > 0 && dx * dx + dy * dy < BREATH_MERGE * BREATH_MERGE) {
                // Merged breath is capped at 1.
                breath[i] = Math.min(1f, breath[i] + amount);
                return;
            }
            // Free slots (0) are always the faintest, so they fill before any live breath is
            // evicted. On ties the lowest index wins.
            if (breath[i] < breath[faintest]) faintest = i;
        }
        breath[faintest] = amount;
        breathX[faintest] = x;
        breathY[faintest] = y;
    }

    void addWipe(Direction face, float x, float y) {
        // overwrite the faintest slot
        int slot = 0;
        // A new wipe always starts at full strength, and on ties the lowest index is overwritten.
        for (int i = 1; i < MAX_WIPES; i++) if (wipe[i] < wipe[slot]) slot = i;
        wipe[slot] = 1f;
        wipeFace[slot] = (byte) face.get2DDataValue();
        wipeX[slot] = x;
        wipeY[slot] = y;
    }

    /** Block-relative face coords of a world (x, z), for a face's in-plane U axis. */
    public static float faceX(BlockPos pos, Direction dir, double x, double z) {
        // U axis = horizontal perpendicular to dir (rotate 90deg): (-dz, dx)
        return (float) ((x - pos.getX() - 0.5) * -dir.getStepZ()
            + (z - pos.getZ() - 0.5) * dir.getStepX() + 0.5);
    }
}
