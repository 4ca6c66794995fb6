package com.valbero.livingglass.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valbero.livingglass.LivingGlassConfig;
import com.valbero.livingglass.compat.Compat;
import com.valbero.livingglass.glass.GlassState;
import com.valbero.livingglass.glass.GlassTracker;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the glass overlays as translucent quads just inside the tracked glass faces:
 * condensation (tinted by stained glass when configured), frost in four growth stages, and
 * raindrops on rain-exposed top and side faces. All quads are collected per texture once per
 * frame, relative to the camera, and submitted in one batch per texture.
 */
public final class OverlayRenderer {
    private static final String TEX = "textures/overlay/";

    /** Drops running down one side face. */
    private static final int RUNNING_DROPS = 6;

    /** Beads at rest on one side face. */
    private static final int BEADS = 7;

    /** Texture pixels per block; drop positions snap to the texture's own grid. */
    private static final float PIXEL = 1 / 16f;

    /** Alpha of each trail pixel, from a drop's head upwards. */
    private static final float[] DROP_TRAIL = {0.9f, 0.6f, 0.35f, 0.15f};

    private static final int DROP_RGB = 0xC4DCF5;

    /** Beads at rest on a top face. */
    private static final int TOP_BEADS = 6;

    /** Splashes on a top face per cycle. */
    private static final int SPLASHES = 4;

    /** Seconds per splash cycle. */
    private static final double SPLASH_CYCLE = 1.3;

    /**
     * Pulls every quad 0.001 inside the glass face, so it never lies in the same plane as the
     * glass surface.
     */
    private static final float INSET = 1e-3f;

    /**
     * Packed light with sky 15 at bit 20 and block 15 at bit 4, the brightest value; used whenever
     * shade is baked into the colour.
     */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /** Cells per face side when a face is drawn cell by cell. */
    private static final int GRID = 16;

    /** Faintest cell drawn: sparse daubs stay sparse instead of washing the glass. */
    private static final float MIN_CELL_ALPHA = 0.06f;

    /** Wipe bump radius. */
    private static final float WIPE_RADIUS = 0.3f;

    /** Breath bump radius. */
    private static final float BREATH_RADIUS = 0.35f;

    /** Opacity a full breath puff adds over the existing condensation. */
    private static final float BREATH_ALPHA = 0.7f;

    /** Furthest a connected run of glass is scanned. */
    private static final int MAX_RUN = 8;

    /**
     * Lower bound of the cache refresh period; refreshCache adds a seed offset of 0 to 9 ticks on
     * top.
     */
    private static final int RENDER_CACHE_TICKS = 20;

    /** Floats per quad: four vertices of six floats, then the normal and the packed light. */
    private static final int STRIDE = 28;

    /**
     * One texture per frameMask value: four edge bits give 16 masks.
     */
    private static final int MASKS = 16;

    /** Three texture style variants per layer, picked per placed glass by its seed. */
    private static final int VARIANTS = 3;

    /**
     * Indexed by variant * MASKS + mask: 3 * 16 = 48 lists, one per condensation texture.
     */
    private static final FloatArrayList[] fog = lists(VARIANTS * MASKS);

    /** Frost growth stages, each with its own texture. */
    private static final int FROST_STAGES = 4;

    /**
     * Indexed by (variant * MASKS + mask) * FROST_STAGES + stage: 192 lists, one per frost
     * texture.
     */
    private static final FloatArrayList[] frost = lists(VARIANTS * MASKS * FROST_STAGES);

    /** Rain strokes and beads: exposed top quads and outward side quads. */
    private static final FloatArrayList drops = new FloatArrayList();

    /**
     * Outline quads, filled only while the debug option is on.
     */
    private static final FloatArrayList debug = new FloatArrayList();

    /** True while a shader pack is active: overlays then use the world's light instead of baked shading. */
    private static boolean lit;

    /** Tracked glass within radius and not behind the camera this frame. */
    public static int visible;

    /** Smoothed render time per frame in nanoseconds. */
    public static double renderNanos;

    private OverlayRenderer() {}

    private static FloatArrayList[] lists(int n) {
        FloatArrayList[] out = new FloatArrayList[n];
        for (int i = 0; i < n; i++) out[i] = new FloatArrayList();
        return out;
    }

    /**
     * Collects and submits all overlay quads for this frame.
     *
     * @param poseStack the level matrix stack of the frame
     * @param collector the render submission interface of this frame
     */
    public static void render(PoseStack poseStack, SubmitNodeCollector collector) {
        Minecraft mc = Minecraft.getInstance();
        LivingGlassConfig cfg = LivingGlassConfig.get();
        Level level = mc.level;
        Entity viewer = mc.getCameraEntity();
        if (!cfg.enabled || level == null || viewer == null) return;
        long started = System.nanoTime();

        // The lists are reused every frame: clearing keeps their capacity, so steady frames
        // allocate nothing.
        for (FloatArrayList list : fog) list.clear();
        for (FloatArrayList list : frost) list.clear();
        drops.clear();
        debug.clear();

        Long2ObjectOpenHashMap<GlassState> states = GlassTracker.INSTANCE.states();
        Vec3 cam = Compat.cameraPos(mc);
        Vec3 look = viewer.getViewVector(1f);
        // Squared so it compares with distSq without a square root: radius 32 gives 1024.
        double maxDist = (double) cfg.render.radius * cfg.render.radius;
        // Real-time animation clock in seconds, wrapping every 1e5 seconds.
        double seconds = (System.nanoTime() / 1_000_000L % 100_000_000L) / 1000.0;
        long now = level.getGameTime();
        lit = ShaderPacks.inUse();

        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int count = 0;
        for (GlassState gs : states.values()) {
            p.set(gs.pos);
            double dx = p.getX() + 0.5 - cam.x;
            double dy = p.getY() + 0.5 - cam.y;
            double dz = p.getZ() + 0.5 - cam.z;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq > maxDist) continue;
            // Skip glass well behind the camera, except very close by.
            if (distSq > 4 && dx * look.x + dy * look.y + dz * look.z < -0.3 * Math.sqrt(distSq)) continue;
            count++;
            // A negative renderTime means nothing is cached yet. Otherwise renderTime may lie up
            // to 9 ticks in the future, which delays the next refresh.
            if (gs.renderTime < 0 || now - gs.renderTime >= RENDER_CACHE_TICKS) {
                refreshCache(level, states, gs, p, now);
            }

            // Condensation and frost on the inner face of a window.
            if (gs.isWindow()) {
                // With shaders the world light does the shading; otherwise the shade is baked
                // into the colour and the quads are drawn full bright.
                float shade = lit ? 1f : gs.shadeInner;
                int light = lit ? gs.lightInner : FULL_BRIGHT;
                boolean patches = gs.patches;
                Direction in = gs.inner;
                int below = gs.below;
                int above = gs.above;
                int left = gs.left;
                int right = gs.right;
                // Style choice: each face picks a texture variant and flips from its seed, so
                // repeated windows don't show one tiling pattern.
                int style = faceStyle(gs, in);
                boolean turn = (style & 4) != 0;
                boolean flip = (style & 8) != 0;
                // Frame facts are read in the face's own flipped coordinates, then un-flipped
                // into texture space through the inverted uv ramp below.
                int tex = ((style & 3) * MASKS + frameMask(turn ? right : left, turn ? left : right,
                        flip ? above : below, flip ? below : above));
                float u0 = turn ? 1 : 0;
                float u1 = turn ? 0 : 1;
                float v0 = flip ? 1 : 0;
                float v1 = flip ? 0 : 1;
                // Texture transitions melt across the face instead of popping: the old texture
                // clears cell by cell as the new one takes its place.
                if (tex != gs.tex) {
                    // Going back to the texture that is melting away. Example: at blend 0.3 from A
                    // to B, cells ranked below 0.3 show B. After the swap, blend is 0.7 with the
                    // rank reversed, so those same cells stay on B and the face shows no jump.
                    if (tex == gs.prevTex && gs.texBlend < 1f) {
                        gs.prevTex = gs.tex; // hysteresis: an undo melts as an undo, not a restart
                        gs.texBlend = 1f - gs.texBlend;
                        gs.meltReversed = !gs.meltReversed; // same wipe order, exact reverse
                    } else if (gs.tex >= 0) {
                        // When a melt is interrupted, whichever texture covers at least half the
                        // face becomes the one melting away.
                        gs.prevTex = gs.texBlend >= 0.5f ? gs.tex : gs.prevTex;
                        gs.texBlend = 0f;
                        gs.meltReversed = false;
                    }
                    gs.tex = tex;
                }
                // A blend below 1 with a valid previous texture means a melt is under way.
                boolean melting = gs.texBlend < 1f && gs.prevTex >= 0;
                // Patches and melting need per-cell quads; otherwise one quad covers the face.
                int cells = patches || melting ? GRID : 1;
                float melt = melting ? gs.texBlend : 1f;
                int t = gs.tex;
                int old = melting ? gs.prevTex : -1;

                // Patches draw even with no fog, because their cells carry their own alpha.
                if (cfg.condensation.enabled && (gs.fog > 0.004f || patches)) {
                    // A stained pane's condensation takes a light wash of its stain; otherwise white.
                    int rgb = cfg.tintStainedGlass ? mix(gs.tint, 0.25f) : 0xFFFFFF;
                    float a = Math.min(1f, gs.fog);
                    float height = below + 1 + above;
                    faceMelt(fog[t], old < 0 ? null : fog[old], melt, p, gs.inner, gs, 0f, 1f, cam, u0, v0, u1, v1, cells, rgb, shade, light,
                        (x, y) -> {
                            // Gravity: the dew is thickest low on the run and thins towards its top.
                            float h = (below + y) / height;
                            // Example: fog 0.5 over a run two blocks high fades from 0.5 at the
                            // bottom to 0.25 at the top. At fog 1 the layer is even. The strongest
                            // wipe removes its share, and breath is added on top; argb clamps the
                            // sum.
                            return a * (1f - h * (1f - a)) * (1f - wiped(gs, in, x, y))
                                + BREATH_ALPHA * breathed(gs, x, y);
                        });
                }

                if (cfg.frost.enabled && gs.frost > 0.004f) {
                    // Example: frost 0.6 gives grown 2.4, so stage 1 is drawn in full and stage 2
                    // fades in at 0.4. At frost 1 only stage 3 is drawn.
                    float grown = gs.frost * FROST_STAGES;
                    int full = Math.min(FROST_STAGES, (int) grown);
                    if (full > 0) {
                        int stage = full - 1;
                        faceMelt(frost[t * FROST_STAGES + stage],
                            old < 0 ? null : frost[old * FROST_STAGES + stage], melt, p, in, gs, 0f, 1f, cam, u0, v0, u1, v1, cells, 0xFFFFFF, shade, light,
                            (x, y) -> 1f - wiped(gs, in, x, y));
                    }
                    if (full < FROST_STAGES) {
                        float a = grown - full;
                        faceMelt(frost[t * FROST_STAGES + full],
                            old < 0 ? null : frost[old * FROST_STAGES + full], melt, p, in, gs, 0f, 1f, cam, u0, v0, u1, v1, cells, 0xFFFFFF, shade, light,
                            (x, y) -> a * (1f - wiped(gs, in, x, y)));
                    }
                }

                // Side faces that look into the room get the same layers.
                if (gs.roomMask != 0) {
                    // Room sides use the current texture directly and never melt.
                    roomSides(gs, p, cam, cfg, shade, light, below, above);
                }

                if (cfg.debug) {
                    face(debug, p, gs.inner, gs, 0f, 1f, cam, 0, 0, 1, 1, 1, 0x00FF00, 1f, FULL_BRIGHT, (x, y) -> 0.375f);
                }
            }

            // Beads and splashes on a rain-exposed top face.
            if (gs.rainTop && cfg.raindrops.enabled && gs.drops > 0.004f) {
                topDrops(p, gs, cam, Math.min(1f, gs.drops), lit ? 1f : gs.shadeTop, lit ? gs.lightTop : FULL_BRIGHT, seconds);
            }
            // The side sweep also survives with raindrops off, only to feed the debug quads.
            if (gs.rainMask != 0 && (cfg.debug || cfg.raindrops.enabled && gs.drops > 0.004f)) {
                float a = Math.min(1f, gs.drops);
                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    // rainMask, roomMask and the per-side arrays all use the 2D data value as the
                    // bit or index.
                    if ((gs.rainMask & (1 << dir.get2DDataValue())) == 0) continue;
                    if (cfg.raindrops.enabled && gs.drops > 0.004f) {
                        int i = dir.get2DDataValue();
                        raindrops(p, dir, gs, gs.rainMin[i], gs.rainMax[i], cam, a, lit ? 1f : gs.shadeSide[i], lit ? gs.lightSide[i] : FULL_BRIGHT, seconds);
                    }
                    if (cfg.debug) face(debug, p, dir, gs, 0f, 1f, cam, 0, 0, 1, 1, 1, 0x0060FF, 1f, FULL_BRIGHT, (x, y) -> 0.375f);
                }
            }
        }

        // One batched submit per texture.
        for (int v = 0; v < VARIANTS; v++) {
            for (int i = 0; i < MASKS; i++) {
                int tex = v * MASKS + i;
                submit(collector, poseStack, "condensation_" + v + "_" + i, fog[tex]);
                for (int s = 0; s < FROST_STAGES; s++) {
                    submit(collector, poseStack, "frost_" + v + "_" + i + "_" + s, frost[tex * FROST_STAGES + s]);
                }
            }
        }
        // Rain and debug quads both sample the centre of the white texture, so the vertex colour
        // alone sets their look.
        submit(collector, poseStack, "white", drops);
        submit(collector, poseStack, "white", debug);

        visible = count;
        // Moving average weighting each new frame by 0.05, which smooths over roughly 20 frames.
        renderNanos = renderNanos * 0.95 + (System.nanoTime() - started) * 0.05;
    }

    /** Condensation and frost on the room-facing side faces set in the room mask. */
    private static void roomSides(GlassState gs, BlockPos p, Vec3 cam, LivingGlassConfig cfg, float shade, int light, int below, int above) {
        float height = below + 1 + above;
        float a = Math.min(1f, gs.fog);
        float grown = gs.frost * FROST_STAGES;
        int full = Math.min(FROST_STAGES, (int) grown);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            int i = dir.get2DDataValue();
            if ((gs.roomMask & (1 << i)) == 0) continue;
            float min = gs.roomMin[i];
            float max = gs.roomMax[i];
            int style = faceStyle(gs, dir);
            boolean flip = (style & 8) != 0;
            // Side walls take only the vertical flip; a span narrower than a block gets no
            // left or right edge.
            int across = max - min < 1f ? 1 : 0;
            int tex = (style & 3) * MASKS + frameMask(across, across, flip ? above : below, flip ? below : above);
            float v0 = flip ? 1 : 0;
            float v1 = flip ? 0 : 1;
            int cells = gs.patches ? GRID : 1;
            if (cfg.condensation.enabled && gs.fog > 0.004f) {
                int rgb = cfg.tintStainedGlass ? mix(gs.tint, 0.25f) : 0xFFFFFF;
                face(fog[tex], p, dir, gs, min, max, cam, 0, v0, 1, v1, cells, rgb, shade, light,
                    (x, y) -> a * (1f - (below + y) / height * (1f - a)) * (1f - wiped(gs, dir, x, y)));
            }
            if (cfg.frost.enabled && gs.frost > 0.004f) {
                if (full > 0) {
                    face(frost[tex * FROST_STAGES + full - 1], p, dir, gs, min, max, cam, 0, v0, 1, v1,
                        cells, 0xFFFFFF, shade, light, (x, y) -> 1f - wiped(gs, dir, x, y));
                }
                if (full < FROST_STAGES) {
                    float frac = grown - full;
                    face(frost[tex * FROST_STAGES + full], p, dir, gs, min, max, cam, 0, v0, 1, v1,
                        cells, 0xFFFFFF, shade, light, (x, y) -> frac * (1f - wiped(gs, dir, x, y)));
                }
            }
        }
    }

    /** Per-face style from the seed: texture variant in the low two bits, flips in bits 4 and 8. */
    private static int faceStyle(GlassState gs, Direction dir) {
        // The +1 keeps the data value 0 from leaving the seed unchanged, so every side gets its
        // own style.
        int h = hash(gs.seed ^ (dir.get2DDataValue() + 1) * 0x45D9F3B);
        // The variant comes from bits 4 and up, modulo 3. The flip bits keep the values 4 and 8 in
        // place.
        return (Math.floorMod(h >>> 4, VARIANTS)) | (h & 12);
    }

    /** Frame bits for the sides with no connected glass (left/right/below/above). */
    private static int frameMask(int left, int right, int below, int above) {
        return (left == 0 ? 1 : 0) | (right == 0 ? 2 : 0) | (below == 0 ? 4 : 0) | (above == 0 ? 8 : 0);
    }

    /** Refreshes cached shade, light and runs, every 20 to 29 game ticks depending on the seed. */
    private static void refreshCache(Level level, Long2ObjectOpenHashMap<GlassState> states, GlassState gs, BlockPos p, long now) {
        // A seed offset of 0 to 9 ticks staggers refreshes, so glass placed together does not all
        // refresh on the same tick.
        gs.renderTime = now + Math.floorMod(gs.seed, 10);
        if (gs.isWindow()) {
            gs.shadeInner = shade(level, p.relative(gs.inner));
            gs.lightInner = packedLight(level, p.relative(gs.inner));
            // The right vector is the inner normal rotated (x, z) to (-z, x), matching the axis
            // rect and faceMelt use, so left and right here agree with the texture's left and
            // right.
            int rx = -gs.inner.getStepZ();
            int rz = gs.inner.getStepX();
            gs.below = run(states, gs, p, 0, -1, 0);
            gs.above = run(states, gs, p, 0, 1, 0);
            gs.left = run(states, gs, p, -rx, 0, -rz);
            gs.right = run(states, gs, p, rx, 0, rz);
        }
        if (gs.rainTop) {
            gs.shadeTop = shade(level, p.above());
            gs.lightTop = packedLight(level, p.above());
        }
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            int i = dir.get2DDataValue();
            if ((gs.rainMask & (1 << i)) != 0) {
                gs.shadeSide[i] = shade(level, p.relative(dir));
                gs.lightSide[i] = packedLight(level, p.relative(dir));
            }
        }
    }

    /**
     * Running drops and pulsing beads on a rain-exposed side face, animated purely from the
     * clock and the seed.
     */
    private static void raindrops(BlockPos pos, Direction dir, GlassState gs, float min, float max, Vec3 cam, float amount, float shade, int light, double seconds) {
        int seed = gs.seed * 31 + dir.get2DDataValue();
        if (gs.pane) {
            // On a pane, keep the drops on the pane's arms.
            Direction right = dir.getClockWise();
            // An unconnected side of a pane is clamped to the pane's core, 7/16 to 9/16 across.
            min = Math.max(min, gs.paneConnects(right.getOpposite()) ? 0f : 0.5f - GlassState.PANE_HALF);
            max = Math.min(max, gs.paneConnects(right) ? 1f : 0.5f + GlassState.PANE_HALF);
        }
        // Pixel columns across the span, for example 16 on a full face and 2 on a bare pane core.
        // Zero columns must return here, because floorMod by zero throws.
        int columns = Math.round((max - min) * GRID);
        if (columns <= 0) return;
        for (int k = 0; k < RUNNING_DROPS; k++) {
            int h = hash(seed + k * 0x632BE5AB);
            float x = min + Math.floorMod(h, columns) * PIXEL;
            // Speed ranges from 0.35 to 0.85 face heights per second.
            float speed = 0.35f + ((h >>> 8) & 0xFF) / 255f * 0.5f;
            // Each drop then waits off the face before its next run.
            float pause = 0.4f + ((h >>> 16) & 0xFF) / 255f * 1.2f;
            // One cycle in face heights: the full fall, plus the 4-pixel trail clearing the bottom
            // edge, plus the pause. A pause of p takes p / speed seconds.
            float cycle = (1f + DROP_TRAIL.length * PIXEL + pause);
            float travel = (float) ((seconds * speed + ((h >>> 24) & 0xFF) / 255. * cycle) % cycle);
            // At travel 0 the head is on the top row 15. Past travel 1 the head is below the face,
            // and rows outside 0 to 15 are skipped until the trail is gone.
            int headRow = (GRID - 1) - (int) (travel * GRID); // the head's row; stationary within a row
            for (int t = 0; t < DROP_TRAIL.length; t++) {
                int row = headRow + t;
                if (row < 0 || row >= GRID) continue;
                int c = argb(amount * DROP_TRAIL[t], DROP_RGB, shade);
                rect(drops, pos, dir, gs, cam, x, x + PIXEL, row * PIXEL, (row + 1) * PIXEL, c, c, light);
            }
        }
        for (int k = 0; k < BEADS; k++) {
            int h = hash(seed ^ (k + 1) * 0x2545F491);
            float x = min + Math.floorMod(h, columns) * PIXEL;
            float y = ((h >>> 8) & 0xF) * PIXEL;
            // 2 + 2 sin is rounded to 0 to 4, then quartered, so a bead's brightness steps through
            // 0, 0.25, 0.5, 0.75 and 1 instead of fading smoothly.
            float pulse = Math.round(2 + 2 * Math.sin(seconds * 0.6 + ((h >>> 16) & 0xFF))) / 4f;
            int c = argb(amount * 0.6f * pulse, DROP_RGB, shade);
            rect(drops, pos, dir, gs, cam, x, x + PIXEL,  y, y + PIXEL, c, c, light);
        }
    }

    /** Integer mixer, shared by every per-element roll in the renderer. */
    private static int hash(int h) {
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        h *= 0x846CA68B;
        return h ^ (h >>> 16);
    }

    /** A flat quad over a span of a side face, with separate bottom and top colours. */
    private static void rect(FloatArrayList out, BlockPos pos, Direction dir, GlassState gs, Vec3 cam, float x0, float x1, float y0, float y1, int bottom, int top, int light) {
        float nx = dir.getStepX();
        float nz = dir.getStepZ();
        // A pane's quads sit just inside its 2/16-thick slab; a full block's quads sit just inside
        // its outer face.
        float offset = (gs.pane ? GlassState.PANE_HALF : 0.5f) - INSET;
        // Right = the face normal rotated: (nx, nz) -> (-nz, nx).
        float rx = -nz;
        float rz = nx;
        // The origin is the face's bottom-left corner: the centre, pushed out along the normal and
        // back half a block along right. Coordinates are relative to the camera, which keeps the
        // float values small.
        float ox = (float) (pos.getX() + 0.5 + nx * offset - rx * 0.5 - cam.x);
        float oy = (float) (pos.getY() - cam.y);
        float oz = (float) (pos.getZ() + 0.5 + nz * offset - rz * 0.5 - cam.z);
        vertex(out, ox + rx * x0, oy + y0, oz + rz * x0, bottom);
        vertex(out, ox + rx * x1, oy + y0, oz + rz * x1, bottom);
        vertex(out, ox + rx * x1, oy + y1, oz + rz * x1, top);
        vertex(out, ox + rx * x0, oy + y1, oz + rz * x0, top);
        // With four 6-float vertices, three normal floats and one light float, each quad is STRIDE
        // = 28 floats; emit reads quads in this exact layout.
        out.add(nx); out.add(0f); out.add(nz); // normal
        // Ints are stored as float bits and must be read back with floatToRawIntBits. Colours with
        // a high alpha byte are NaN patterns, and floatToIntBits would collapse them.
        out.add(Float.intBitsToFloat(light));  // packed light
    }

    /** Pulsing beads and brief splashes on a rain-exposed top face. */
    private static void topDrops(BlockPos pos, GlassState gs, Vec3 cam, float amount, float shade, int light, double seconds) {
        int seed = gs.seed * 31 + 7;
        for (int k = 0; k < TOP_BEADS; k++) {
            int h = hash(seed ^ (k + 1) * 0x2545F491);
            float pulse = Math.round(2 + 2 * Math.sin(seconds * 0.6 + ((h >>> 16) & 0xFF))) / 4f;
            topPixel(pos, cam, h & 0xF, (h >>> 4) & 0xF, argb(amount * 0.6f * pulse, DROP_RGB, shade), light);
        }
        for (int k = 0; k < SPLASHES; k++) {
            int h0 = hash(seed + k * 0x632BE5AB); // phase offset per splash
            // Each splash has its own phase offset. Each whole cycle (round) rehashes its
            // position, so every splash lands somewhere new.
            double t = seconds / SPLASH_CYCLE + ((h0 >>> 8) & 0xFF) / 255.;
            long round = (long) Math.floor(t);
            double phase = t - round;
            int h = hash(h0 ^ ((int) round * 0x9E3779B9));
            // Visible for 0.3 * 1.3 = 0.39 s of each cycle, and bright for the first 0.156 s.
            if (phase >= 0.3) continue; // visible only early in each cycle
            float alpha = phase < 0.12 ? 0.9f : 0.45f; // bright at first, then faded
            topPixel(pos, cam, h & 0xF, (h >>> 4) & 0xF, argb(amount * alpha, DROP_RGB, shade), light);
        }
    }

    /** One texture pixel of sky-exposed rain at an absolute texture cell. */
    private static void topPixel(BlockPos pos, Vec3 cam, int px, int pz, int color, int light) {
        // px and pz are texture cells 0 to 15, so splashes and beads sit on the texture's pixel
        // grid.
        float x = (float) (pos.getX() + px * PIXEL - cam.x);
        float y = (float) (pos.getY() + 1 - INSET - cam.y);
        float z = (float) (pos.getZ() + pz * PIXEL - cam.z);
        vertex(drops, x, y, z, color);
        vertex(drops, x, y, z + PIXEL, color);
        vertex(drops, x + PIXEL, y, z + PIXEL, color);
        vertex(drops, x + PIXEL, y, z, color);
        drops.add(0f); drops.add(1f); drops.add(0f); // up
        drops.add(Float.intBitsToFloat(light));
    }

    private static void vertex(FloatArrayList out, float x, float y, float z, int color) {
        out.add(x); out.add(y); out.add(z);
        out.add(0.5f); out.add(0.5f); // uv: the centre of the white texture, tinted by colour
        out.add(Float.intBitsToFloat(color));
    }

    /**
     * Number of connected glass blocks in one direction that share this glass's inner face,
     * up to {@link #MAX_RUN}.
     */
    private static int run(Long2ObjectOpenHashMap<GlassState> states, GlassState gs, BlockPos pos, int sx, int sy, int sz) {
        int n = 0;
        for (; n < MAX_RUN; n++) {
            int k = n + 1;
            // Stops at the first position without tracked glass or whose glass faces another way,
            // so the count is the unbroken run up to MAX_RUN.
            GlassState next = states.get(BlockPos.asLong(pos.getX() + sx * k, pos.getY() + sy * k, pos.getZ() + sz * k));
            if (next == null || next.inner != gs.inner) break;
        }
        return n;
    }

    /** Strongest live wipe at one face point. */
    private static float wiped(GlassState gs, Direction face, float x, float y) {
        int f = face.get2DDataValue();
        float w = 0f;
        // Takes the strongest wipe instead of summing, so overlapping wipes never clear more than
        // fully.
        for (int i = 0; i < GlassState.MAX_WIPES; i++) {
            if (gs.wipe[i] > 0 && gs.wipeFace[i] == f) {
                w = Math.max(w, gs.wipe[i] * bump(x - gs.wipeX[i], y - gs.wipeY[i], WIPE_RADIUS));
            }
        }
        return w;
    }

    /** Strongest breath puff at one face point. */
    private static float breathed(GlassState gs, float x, float y) {
        float b = 0f;
        for (int i = 0; i < GlassState.MAX_BREATHS; i++) {
            if (gs.breath[i] > 0) {
                b = Math.max(b, gs.breath[i] * bump(x - gs.breathX[i], y - gs.breathY[i], BREATH_RADIUS));
            }
        }
        return b;
    }

    /** The shared bump shape: quadratic falloff to zero at the radius. */
    private static float bump(float dx, float dy, float radius) {
        // At the centre the bump is 1; at half the radius it is 0.5625; at the radius and beyond
        // it is 0.
        float t = (dx * dx + dy * dy) / (radius * radius);
        return t >= 1f ? 0f : (1f - t) * (1f - t);
    }

    /** Opacity at a point on a face (face coordinates: x along the face, y upward). */
    private interface AlphaField {
        float at(float x, float y);
    }

    /** A face with no texture melt in progress. */
    private static void face(FloatArrayList out, BlockPos pos, Direction dir, GlassState gs, float spanMin, float spanMax, Vec3 cam, float u0, float v0, float u1, float v1, int cells, int rgb, float shade, int light, AlphaField alpha) {
        faceMelt(out, null, 1f, pos, dir, gs, spanMin, spanMax, cam, u0, v0, u1, v1, cells, rgb, shade, light, alpha);
    }

    /**
     * Writes a face as a grid of cells along its local right and up axes.
     *
     * @param oldOut null to draw the whole face into {@code out}; otherwise each cell goes to
     *               {@code oldOut} while its hashed rank (reversed when the melt runs backwards)
     *               is at or above {@code melt}
     */
    private static void faceMelt(FloatArrayList out, FloatArrayList oldOut, float melt, BlockPos pos, Direction dir, GlassState gs,
                         float spanMin, float spanMax, Vec3 cam, float u0, float v0, float u1, float v1,
                         int cells, int rgb, float shade, int light, AlphaField alpha) {
        float nx = dir.getStepX();
        float nz = dir.getStepZ();
        float offset = (gs.pane ? GlassState.PANE_HALF : 0.5f) - INSET;
        float rx = -nz;
        float rz = nx;
        float xMin = spanMin;
        float xMax = spanMax;
        if (gs.pane) {
            Direction right = dir.getClockWise();
            xMin = Math.max(xMin, gs.paneConnects(right.getOpposite()) ? 0f : 0.5f - GlassState.PANE_HALF);
            xMax = Math.min(xMax, gs.paneConnects(right) ? 1f : 0.5f + GlassState.PANE_HALF);
        }
        float ox = (float) (pos.getX() + 0.5 + nx * offset - rx * 0.5 - cam.x);
        float oy = (float) (pos.getY() - cam.y);
        float oz = (float) (pos.getZ() + 0.5 + nz * offset - rz * 0.5 - cam.z);
        float xStep = (xMax - xMin) / cells;
        float yStep = 1f / cells;
        for (int i = 0; i < cells; i++) {
            for (int j = 0; j < cells; j++) {
                float x0 = xMin + i * xStep;
                float x1 = x0 + xStep;
                float y0 = j * yStep;
                float y1 = y0 + yStep;
                FloatArrayList target = out;
                if (oldOut != null) {
                    // The rank is a fixed 16-bit value in [0, 1) per cell and glass seed, so the
                    // melt order is the same every frame.
                    float rank = (hash(gs.seed + i * 0x83 + j * 0x1EEF) & 0xFFFF) / 65536f;
                    if ((gs.meltReversed ? 1f - rank : rank) >= melt) target = oldOut;
                }
                int c00;
                int c10;
                int c11;
                int c01;
                // A single quad takes the alpha at each corner and blends between them. Grid cells
                // are flat, using the alpha at the cell centre.
                if (cells == 1) {
                    c00 = argb(alpha.at(x0, y0), rgb, shade); c10 = argb(alpha.at(x1, y0), rgb, shade);
                    c11 = argb(alpha.at(x1, y1), rgb, shade); c01 = argb(alpha.at(x0, y1), rgb, shade);
                } else {
                    float a = alpha.at((x0 + x1) / 2f, (y0 + y1) / 2f);
                    // Only grid cells are skipped when faint; a single-quad face is always
                    // written.
                    if (a < MIN_CELL_ALPHA) continue; // thin air stays unpainted
                    c00 = c10 = c11 = c01 = argb(a, rgb, shade);
                }
                corner(target, ox, oy, oz, rx, rz, x0, y0, u0, v0, u1, v1, c00);
                corner(target, ox, oy, oz, rx, rz, x1, y0, u0, v0, u1, v1, c10);
                corner(target, ox, oy, oz, rx, rz, x1, y1, u0, v0, u1, v1, c11);
                corner(target, ox, oy, oz, rx, rz, x0, y1, u0, v0, u1, v1, c01);
                target.add(nx); target.add(0f); target.add(nz);
                target.add(Float.intBitsToFloat(light));
            }
        }
    }

    private static void corner(FloatArrayList out, float ox, float oy, float oz, float rx, float rz,
                               float x, float y, float u0, float v0, float u1, float v1, int color) {
        out.add(ox + rx * x); out.add(oy + y); out.add(oz + rz * x);
        // x and y are absolute face coordinates, so a clamped pane span crops the texture instead
        // of squeezing it. v runs from v1 at the bottom to v0 at the top.
        out.add(u0 + (u1 - u0) * x); out.add(v1 + (v0 - v1) * y); out.add(Float.intBitsToFloat(color));
    }

    /** Submits one texture's quads through the compat layer; empty lists are skipped. */
    private static void submit(SubmitNodeCollector collector, PoseStack poseStack, String texture, FloatArrayList quads) {
        if (quads.isEmpty()) return;
        Compat.submitTranslucent(collector, poseStack, "livingglass", TEX + texture + ".png", lit,
            (pose, vc) -> emit(quads, pose, vc));
    }

    /** Feeds the stored quads to the vertex consumer. */
    private static void emit(FloatArrayList q, PoseStack.Pose pose, VertexConsumer vc) {
        float[] a = q.elements();
        // Reads only up to size: the backing array can be longer than the list.
        for (int i = 0; i + STRIDE <= q.size(); i += STRIDE) {
            float nx = a[i + 24];
            float ny = a[i + 25];
            float nz = a[i + 26];
            int light = Float.floatToRawIntBits(a[i + 27]);
            for (int v = i; v < i + 24; v += 6) {
                vc.addVertex(pose, a[v], a[v + 1], a[v + 2])
                    .setColor(Float.floatToRawIntBits(a[v + 5]))
                    .setUv(a[v + 3], a[v + 4])
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose, nx, ny, nz);
            }
        }
    }

    /**
     * Face-probe brightness: sky light dimmed by the sky darkening and block light, each run
     * through {@link #curve(float)}, the brighter of the two lifted towards full and floored so
     * total darkness stays faintly grey.
     */
    private static float shade(Level level, BlockPos pos) {
        // Sky darkening runs 0 to 11, so daylight scales sky light from 1 down to 0.2.
        float daylight = 1f - 0.8f * level.getSkyDarken() / 11f;
        float sky = curve(level.getBrightness(LightLayer.SKY, pos) / 15f) * daylight;
        float block = curve(level.getBrightness(LightLayer.BLOCK, pos) / 15f);
        float l = Math.max(sky, block);
        float inv = 1f - l;
        // Example: l = 0.5 becomes 0.25 + 0.5 * 0.9375 = 0.719, then 0.08 + 0.92 * 0.719 = 0.741.
        // l = 0 gives the floor of 0.08.
        l = 0.5f * l + 0.5f * (1f - inv * inv * inv * inv);
        return 0.08f + 0.92f * l;
    }

    /** Minecraft's packed light: sky nibble at 20, block nibble at 4. */
    private static int packedLight(Level level, BlockPos pos) {
        return (level.getBrightness(LightLayer.SKY, pos) << 20) | (level.getBrightness(LightLayer.BLOCK, pos) << 4);
    }

    /** Brightness curve: l / (4 - 3l). */
    private static float curve(float l) {
        // Darkens the middle range: 1 stays 1, and 0.5 becomes 0.2.
        return l / (4f - 3f * l);
    }

    /** Packs a clamped alpha and the shaded colour into ARGB. */
    private static int argb(float alpha, int rgb, float shade) {
        int r = (int) (((rgb >> 16) & 0xFF) * shade);
        int g = (int) (((rgb >> 8) & 0xFF) * shade);
        int b = (int) ((rgb & 0xFF) * shade);
        // Alpha 1 gives 255 in the top byte, which makes the int negative; it is used only as
        // bits.
        return ((int) (Math.clamp(alpha, 0f, 1f) * 255f)) << 24 | (r << 16) | (g << 8) | b;
    }

    /** Blends white towards the colour: 0 gives white, 1 the colour itself. */
    private static int mix(int rgb, float amount) {
        int r = (int) (0xFF + (((rgb >> 16) & 0xFF) - 0xFF) * amount);
        int g = (int) (0xFF + (((rgb >> 8) & 0xFF) - 0xFF) * amount);
        int b = (int) (0xFF + ((rgb & 0xFF) - 0xFF) * amount);
        return (r << 16) | (g << 8) | b;
    }
}
