// Stand-in for the game's class of this name: a named on/off part of a block state.
package net.minecraft.world.level.block.state.properties;

public record BooleanProperty(String name) {}
