// Stand-in for the game's class of this name: where the frame is seen from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public record Camera(Vec3 position) {}
