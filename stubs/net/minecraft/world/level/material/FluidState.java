// Stand-in for the game's class of this name: the fluid in a block, known by its tags.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record FluidState(Set<TagKey<FluidState>> tags) {
    public static final FluidState EMPTY = new FluidState(Set.of());

    public boolean is(TagKey<FluidState> tag) {
        return tags.contains(tag);
    }
}
