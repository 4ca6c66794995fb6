// Stand-in for the game's class of this name: a shape, whether it stops light, its properties and tags.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    /** The tags this block belongs to; the host adds to it. */
    public final Set<TagKey<Block>> tags = new HashSet<>();
    private final VoxelShape shape;
    private final boolean opaque;
    private final BlockState defaultState;

    public Block(VoxelShape shape, boolean opaque, BooleanProperty... properties) {
        this.shape = shape;
        this.opaque = opaque;
        Map<BooleanProperty, Boolean> values = new HashMap<>();
        for (BooleanProperty property : properties) values.put(property, false);
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public VoxelShape getShape(BlockState state) {
        return shape;
    }

    public boolean isOpaque() {
        return opaque;
    }
}
