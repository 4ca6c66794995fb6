// Stand-in for the game's class of this name: one pose, passed through to the geometry.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    public Pose last() {
        return pose;
    }

    public static final class Pose {}
}
