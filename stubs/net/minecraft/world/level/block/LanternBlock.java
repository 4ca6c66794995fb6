// Stand-in for the game's class of this name: a kind of block the heat scan knows.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class LanternBlock extends Block {
    protected LanternBlock(VoxelShape shape) {
        super(shape, false);
    }
}
