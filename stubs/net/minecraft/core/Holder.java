// Stand-in for the game's type of this name: a value handed out by a registry.
package net.minecraft.core;

public record Holder<T>(T value) {}
