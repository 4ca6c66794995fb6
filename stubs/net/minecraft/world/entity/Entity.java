// Stand-in for the game's class of this name: a position, an eye height and a look direction.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final double eyeHeight;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;

    protected Entity(double eyeHeight) {
        this.eyeHeight = eyeHeight;
    }

    /** Places the entity with its feet at x, y, z, turned yRot degrees from south towards west and xRot degrees down. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public Vec3 getEyePosition() {
        return position.add(0, eyeHeight, 0);
    }

    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
