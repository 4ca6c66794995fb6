// Stand-in for the game's class of this name: a full block that can be lit.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AbstractFurnaceBlock extends Block {
    public AbstractFurnaceBlock() {
        super(VoxelShape.BLOCK, true, BlockStateProperties.LIT);
    }
}
