// Stand-in for the game's class of this name: a thin block that connects north, east, south and west;
// its shape is the one box around the post and its connected arms.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class CrossCollisionBlock extends Block {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, BlockStateProperties.NORTH, Direction.EAST, BlockStateProperties.EAST,
            Direction.SOUTH, BlockStateProperties.SOUTH, Direction.WEST, BlockStateProperties.WEST);
    private static final double POST_MIN = 7 / 16.0;
    private static final double POST_MAX = 9 / 16.0;

    protected CrossCollisionBlock() {
        super(VoxelShape.BLOCK, false, BlockStateProperties.NORTH, BlockStateProperties.EAST,
                BlockStateProperties.SOUTH, BlockStateProperties.WEST);
    }

    @Override
    public VoxelShape getShape(BlockState state) {
        return new VoxelShape(
                state.getValue(BlockStateProperties.WEST) ? 0 : POST_MIN, 0, state.getValue(BlockStateProperties.NORTH) ? 0 : POST_MIN,
                state.getValue(BlockStateProperties.EAST) ? 1 : POST_MAX, 1, state.getValue(BlockStateProperties.SOUTH) ? 1 : POST_MAX);
    }
}
