package com.valbero.livingglass.gui;

import com.valbero.livingglass.LivingGlassConfig;
import com.valbero.livingglass.compat.Compat;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * The settings GUI. Every widget writes straight into the {@link LivingGlassConfig} instance. The file is written when
 * the screen closes (Done/Escape), not on each change.
 *
 * <p>Keys mirror {@link LivingGlassConfig}; labels live in the lang file. Only plain vanilla widgets ({@link Button},
 * {@link OptionInstance} sliders) are used.
 */
public class LivingGlassConfigScreen extends Screen {

    private static final int ROW = 24;
    private static final int COLUMN = 150;
    private static final int GAP = 10;

    private final Screen parent;
    private final Page page;

    public LivingGlassConfigScreen(Screen parent) {
        this(parent, Page.MAIN);
    }

    private LivingGlassConfigScreen(Screen parent, Page page) {
        // MAIN uses its own title key. Sub-pages reuse the key of their nav button.
        super(Component.translatable(page == Page.MAIN ? "livingglass.config.title" : page.key()));
        this.parent = parent;
        this.page = page;
    }

    @Override
    protected void init() {
        LivingGlassConfig c = LivingGlassConfig.get();
        // Two 150-wide columns with a 10-pixel gap, centred. At width 400, left is 45 and right is
        // 205.
        int left = this.width / 2 - COLUMN - GAP / 2;
        int right = this.width / 2 + GAP / 2;
        // Never above 28, so rows stay below the title on short windows.
        int y = Math.max(28, this.height / 6);
        int rows = switch (page) {
            case MAIN -> mainPage(c, left, right, y);
            case EFFECTS -> effectsPage(c, left, right, y);
            case CLIMATE -> climatePage(c, left, right, y);
            case PERFORMANCE -> performancePage(c, left, right, y);
        };
        // "Done" closes — and thereby saves. Positioned just below whichever page we laid out.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(this.width / 2 - 100, y + rows * ROW + 12, 200, 20)
                .build());
    }

    /** The everyday toggles plus navigation into the other pages. */
    private int mainPage(LivingGlassConfig c, int left, int right, int y) {
        // Master switch and debug on the top row.
        toggle("enabled", left, y, () -> c.enabled, v -> c.enabled = v);
        toggle("debug", right, y, () -> c.debug, v -> c.debug = v);

        // Per-effect toggles.
        toggle("condensation", left, y + ROW, () -> c.condensation.enabled, v -> c.condensation.enabled = v);
        toggle("frost", right, y + ROW, () -> c.frost.enabled, v -> c.frost.enabled = v);
        toggle("raindrops", left, y + ROW * 2, () -> c.raindrops.enabled, v -> c.raindrops.enabled = v);
        toggle("breath_spot", right, y + ROW * 2, () -> c.breathSpot.enabled, v -> c.breathSpot.enabled = v);
        toggle("wipe", left, y + ROW * 3, () -> c.wipe.enabled, v -> c.wipe.enabled = v);
        toggle("tint_stained_glass", right, y + ROW * 3, () -> c.tintStainedGlass, v -> c.tintStainedGlass = v);

        int navY = y + ROW * 4 + 8;
        int navW = 100;
        int x = left;
        // Three 100-wide buttons with 4-pixel gaps make 308 pixels, fitting inside the 310-pixel
        // two-column span that starts at left.
        for (Page p : new Page[] {Page.EFFECTS, Page.CLIMATE, Page.PERFORMANCE}) {
            // This screen is passed as the parent, so closing a sub-page returns to the main page.
            this.addRenderableWidget(Button.builder(Component.translatable(p.key()),
                            b -> Compat.setScreen(minecraft, new LivingGlassConfigScreen(this, p)))
                    .bounds(x, navY, navW, 20)
                    .build());
            x += navW + 4;
        }
        // Four toggle rows plus the nav row. init() places Done at y + 5·24 + 12 = y + 132, which
        // clears the nav row ending at y + 124.
        return 5; // rows occupied, once the nav row is counted
    }

    /** Effect strength and timing. */
    private int effectsPage(LivingGlassConfig c, int left, int right, int y) {
        LivingGlassConfig.Timing t = c.timing;
        slider("fog_strength", left, y, 0.0, 2.0, 0.05, c.condensation.strength, v -> c.condensation.strength = v, "%.2f");
        slider("fog_build", right, y, 5.0, 180.0, 5.0, t.fogBuildSeconds, v -> t.fogBuildSeconds = v, "%.0f s");
        slider("fog_clear", left, y + ROW, 5.0, 180.0, 5.0, t.fogClearSeconds, v -> t.fogClearSeconds = v, "%.0f s");
        slider("frost_build", right, y + ROW, 10.0, 300.0, 10.0, t.frostBuildSeconds, v -> t.frostBuildSeconds = v, "%.0f s");
        slider("frost_melt", left, y + ROW * 2, 5.0, 180.0, 5.0, t.frostMeltSeconds, v -> t.frostMeltSeconds = v, "%.0f s");
        slider("drying", right, y + ROW * 2, 0.0, 60.0, 5.0, t.dryingSeconds, v -> t.dryingSeconds = v, "%.0f s");
        slider("melt", left, y + ROW * 3, 5.0, 120.0, 5.0, t.meltSeconds, v -> t.meltSeconds = v, "%.0f s");
        return 4;
    }

    /** Climate bias and the heat-source search radius. */
    private int climatePage(LivingGlassConfig c, int left, int right, int y) {
        LivingGlassConfig.Climate cl = c.climate;
        slider("comfort_temp", left, y, 0.3, 1.5, 0.05, cl.comfortTemp, v -> cl.comfortTemp = v, "%.2f");
        slider("night_penalty", right, y, 0.0, 0.5, 0.05, cl.nightPenalty, v -> cl.nightPenalty = v, "%.2f");
        slider("rain_penalty", left, y + ROW, 0.0, 0.5, 0.05, cl.rainPenalty, v -> cl.rainPenalty = v, "%.2f");
        // min and step are whole numbers here, so the snapped value is whole and the int cast
        // drops nothing.
        slider("heat_radius", right, y + ROW, 2.0, 12.0, 1.0, cl.heatScanRadius, v -> cl.heatScanRadius = (int) v, "%.0f");
        return 2;
    }

    /** The scan/render/tracking caps and radii — the performance envelope. */
    private int performancePage(LivingGlassConfig c, int left, int right, int y) {
        slider("scan_radius", left, y, 8.0, 48.0, 4.0, c.scan.radius, v -> c.scan.radius = (int) v, "%.0f");
        slider("scan_budget", right, y, 64.0, 2048.0, 64.0, c.scan.budgetPerTick, v -> c.scan.budgetPerTick = (int) v, "%.0f");
        slider("render_radius", left, y + ROW, 8.0, 64.0, 4.0, c.render.radius, v -> c.render.radius = (int) v, "%.0f");
        slider("tracked_max", right, y + ROW, 256.0, 8192.0, 256.0, c.tracked.max, v -> c.tracked.max = (int) v, "%.0f");
        return 2;
    }

    /**
     * The label is rebuilt from the getter after writing, so the button always shows the stored
     * value rather than a locally flipped state.
     */
    private void toggle(String key, int x, int y, BooleanSupplier getter, Consumer<Boolean> setter) {
        this.addRenderableWidget(Button.builder(label(key, getter.getAsBoolean()), b -> {
                    setter.accept(!getter.getAsBoolean());
                    b.setMessage(label(key, getter.getAsBoolean()));
                })
                .bounds(x, y, COLUMN, 20)
                .build());
    }

    private static Component label(String key, boolean on) {
        return Component.translatable(
                "livingglass.config." + key,
                on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    /**
     * A {@code min..max} slider snapped to {@code step}: the value is normalised to {@code [0,1]} inside the widget and
     * only ever {@link #snap snapped} on the way back out.
     */
    private void slider(
            String key, int x, int y, double min, double max, double step, double value, DoubleConsumer setter, String fmt) {
        String tk = "livingglass.config." + key;
        // The caption runs the raw position through the same snap as the setter, so the label
        // shows exactly what will be stored. Locale.ROOT keeps the decimal point the same in every
        // locale.
        OptionInstance<Double> instance = new OptionInstance<>(
                tk,
                OptionInstance.noTooltip(),
                (caption, v) -> Component.translatable(tk, String.format(Locale.ROOT, fmt, snap(v, min, max, step))),
                OptionInstance.UnitDouble.INSTANCE,
                Math.clamp((value - min) / (max - min), 0.0, 1.0),
                v -> setter.accept(snap(v, min, max, step)));
        this.addRenderableWidget(instance.createButton(minecraft.options, x, y, COLUMN));
    }

    /**
     * Snaps to min + k·step, not to multiples of step. Example for fog_build (5..180, step 5) at
     * slider 0.5: 175·0.5/5 = 17.5, rounded to 18, giving 5 + 90 = 95.
     */
    private static double snap(double slider, double min, double max, double step) {
        double v = min + Math.round((max - min) * slider / step) * step;
        // The clamp keeps rounding error from landing just past either end of the range.
        return Math.clamp(v, min, max);
    }

    @Override
    public void onClose() {
        // Saved before switching screens. A sub-page's Done also saves, since every page closes
        // through here, so leaving a sub-page persists its edits before returning to the main
        // page.
        LivingGlassConfig.get().save();
        Compat.setScreen(minecraft, parent);
    }

    /** The config pages — main plus three grouped sets of settings. */
    private enum Page {
        MAIN,
        EFFECTS,
        CLIMATE,
        PERFORMANCE;

        /** The lang key for this page's nav button and screen title, derived from the enum name. */
        String key() {
            // Locale.ROOT makes lowercasing independent of the user's locale. For example, EFFECTS
            // becomes "livingglass.config.page.effects".
            return "livingglass.config.page." + name().toLowerCase(Locale.ROOT);
        }
    }
}
