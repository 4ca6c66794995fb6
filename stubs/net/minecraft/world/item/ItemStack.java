// Stand-in for the game's class of this name: an item and how many.
package net.minecraft.world.item;

public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    public boolean isEmpty() {
        return count <= 0 || item.equals("air");
    }
}
