// Stand-in for the game's class of this name: the camera, and the pick of the block under the crosshair.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GameRenderer {
    private static final double REACH = 4.5;
    private static final int STEPS_PER_BLOCK = 200;
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera mainCamera() {
        return new Camera(minecraft.getCameraEntity().getEyePosition());
    }

    /** Walks the camera entity's view ray in small steps to the first block shape within reach; null when none. */
    public HitResult pick() {
        Entity viewer = minecraft.getCameraEntity();
        if (viewer == null || minecraft.level == null) return null;
        Vec3 eye = viewer.getEyePosition();
        Vec3 look = viewer.getViewVector(1f);
        double step = 1.0 / STEPS_PER_BLOCK;
        for (int i = 1; i <= REACH * STEPS_PER_BLOCK; i++) {
            Vec3 at = eye.add(look.x * step * i, look.y * step * i, look.z * step * i);
            BlockPos pos = BlockPos.containing(at);
            VoxelShape box = minecraft.level.getBlockState(pos).getShape(minecraft.level, pos);
            if (!inside(box, at.x - pos.getX(), at.y - pos.getY(), at.z - pos.getZ())) continue;
            // The face entered is the one the previous step was still outside of.
            double px = at.x - look.x * step - pos.getX();
            double py = at.y - look.y * step - pos.getY();
            double pz = at.z - look.z * step - pos.getZ();
            Direction face = px < box.min(Direction.Axis.X) ? Direction.WEST : px > box.max(Direction.Axis.X) ? Direction.EAST
                    : py < box.min(Direction.Axis.Y) ? Direction.DOWN : py > box.max(Direction.Axis.Y) ? Direction.UP
                    : pz < box.min(Direction.Axis.Z) ? Direction.NORTH : Direction.SOUTH;
            return new BlockHitResult(at, face, pos);
        }
        return null;
    }

    private static boolean inside(VoxelShape box, double x, double y, double z) {
        return !box.isEmpty()
                && x >= box.min(Direction.Axis.X) && x <= box.max(Direction.Axis.X)
                && y >= box.min(Direction.Axis.Y) && y <= box.max(Direction.Axis.Y)
                && z >= box.min(Direction.Axis.Z) && z <= box.max(Direction.Axis.Z);
    }
}
