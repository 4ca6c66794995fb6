// Stand-in for the game's class of this name: the block registry's name.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;

public final class Registries {
    public static final Identifier BLOCK = Identifier.fromNamespaceAndPath("minecraft", "block");

    private Registries() {}
}
