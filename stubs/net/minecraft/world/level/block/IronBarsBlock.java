// Stand-in for the game's class of this name: bars and glass panes.
package net.minecraft.world.level.block;

public class IronBarsBlock extends CrossCollisionBlock {}
