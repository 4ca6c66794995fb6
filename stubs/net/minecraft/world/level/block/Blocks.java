// Stand-in for the game's class of this name: the blocks the mod names, and a few to build with.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = new Block(VoxelShape.EMPTY, false);
    public static final Block STONE = new Block(VoxelShape.BLOCK, true);
    public static final Block STONE_SLAB = new Block(new VoxelShape(0, 0, 0, 1, 0.5, 1), false);
    public static final Block WHITE_CARPET = new Block(new VoxelShape(0, 0, 0, 1, 1 / 16.0, 1), false);
    public static final Block GLASS = new Block(VoxelShape.BLOCK, false);
    public static final Block TINTED_GLASS = new Block(VoxelShape.BLOCK, true);
    public static final Block GLASS_PANE = new IronBarsBlock();
    public static final Block MAGMA_BLOCK = new Block(VoxelShape.BLOCK, true);
    public static final Block FURNACE = new AbstractFurnaceBlock();

    private Blocks() {}
}
