// Stand-in for the game's class of this name: one box inside the cell, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(0, 0, 0, 0, 0, 0);
    public static final VoxelShape BLOCK = new VoxelShape(0, 0, 0, 1, 1, 1);

    /** Indexed by axis: x, y, z. */
    private final double[] min;
    private final double[] max;

    public VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this(new double[] {minX, minY, minZ}, new double[] {maxX, maxY, maxZ});
    }

    private VoxelShape(double[] min, double[] max) {
        this.min = min;
        this.max = max;
    }

    public boolean isEmpty() {
        return max[0] <= min[0] || max[1] <= min[1] || max[2] <= min[2];
    }

    public double min(Direction.Axis axis) {
        return min[axis.ordinal()];
    }

    public double max(Direction.Axis axis) {
        return max[axis.ordinal()];
    }

    /** The box's face on that side, spanning the whole cell across it, when the box reaches that side; else empty. */
    public VoxelShape getFaceShape(Direction side) {
        int a = side.getAxis().ordinal();
        boolean reaches = side.getAxisDirection() == Direction.AxisDirection.POSITIVE ? max[a] >= 1 : min[a] <= 0;
        if (isEmpty() || !reaches) return EMPTY;
        double[] faceMin = min.clone();
        double[] faceMax = max.clone();
        faceMin[a] = 0;
        faceMax[a] = 1;
        return new VoxelShape(faceMin, faceMax);
    }
}
