// Stand-in for the game's class of this name.
package net.minecraft.world.level.block.state.properties;

/**
 * Only five of the game's many properties exist here.
 */
public final class BlockStateProperties {
    public static final BooleanProperty NORTH = new BooleanProperty("north");
    public static final BooleanProperty EAST = new BooleanProperty("east");
    public static final BooleanProperty SOUTH = new BooleanProperty("south");
    public static final BooleanProperty WEST = new BooleanProperty("west");
    public static final BooleanProperty LIT = new BooleanProperty("lit");

    private BlockStateProperties() {}
}
