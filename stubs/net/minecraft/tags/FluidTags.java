// Stand-in for the game's class of this name.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FluidState;

public final class FluidTags {
    public static final TagKey<FluidState> LAVA = TagKey.create(Identifier.fromNamespaceAndPath("minecraft", "fluid"),
            Identifier.fromNamespaceAndPath("minecraft", "lava"));

    private FluidTags() {}
}
