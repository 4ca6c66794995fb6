// Stand-in for the game's class of this name: a kind of block the heat scan knows.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(VoxelShape shape) {
        super(shape, false);
    }
}
