// Stand-in for the game's class of this name: keeps each submit's render type and the vertices its
// geometry writes, so a frame's quads can be counted and read per texture. Nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Vec3i here defines no equals or hashCode, so two positions with the same coordinates are unequal
 * as map keys, unlike the game's, which compares coordinates.
 */
public class SubmitNodeCollector {
    public final List<Submit> submits = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        Submit submit = new Submit(type, new ArrayList<>());
        // The renderer runs at once here, while the game's collector queues the geometry and draws
        // it later in the frame.
        renderer.render(poseStack.last(), new Store(submit.vertices()));
        submits.add(submit);
    }

    /** Quads per texture path, in the order first submitted. */
    public Map<String, Integer> quadsPerTexture() {
        Map<String, Integer> quads = new LinkedHashMap<>();
        for (Submit submit : submits) quads.merge(submit.type().texture().path(), submit.vertices().size() / 4, Integer::sum);
        return quads;
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Submit(RenderType type, List<Vertex> vertices) {}

    public static final class Vertex {
        public float x, y, z, u, v, normalX, normalY, normalZ;
        public int color, overlay, light;
    }

    private record Store(List<Vertex> vertices) implements VertexConsumer {
        private Vertex last() {
            return vertices.getLast();
        }

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            Vertex vertex = new Vertex();
            vertex.x = x;
            vertex.y = y;
            vertex.z = z;
            vertices.add(vertex);
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            last().color = argb;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            last().overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            last().light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            last().normalX = x;
            last().normalY = y;
            last().normalZ = z;
            return this;
        }
    }
}
