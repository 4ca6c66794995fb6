// Stand-in for the game's class of this name.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stub ignores block properties, fixing a full cube.
 */
public class StainedGlassBlock extends Block implements BeaconBeamBlock {
    private final DyeColor color;

    public StainedGlassBlock(DyeColor color) {
        super(VoxelShape.BLOCK, false);
        this.color = color;
    }

    @Override
    public DyeColor getColor() {
        return color;
    }
}
