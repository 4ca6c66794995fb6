// Stand-in for the game's class of this name: a value shown as a slider that writes back through its callback.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String caption, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initial, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(caption);
        this.toString = toString;
        this.values = values;
        this.value = initial;
        this.onValueUpdate = onValueUpdate;
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    /**
     * Stores the value and runs the callback on every call, unlike the game, which first validates
     * the value and, while the client runs, calls back only when the value changes.
     */
    public void set(T value) {
        this.value = value;
        onValueUpdate.accept(value);
    }

    public AbstractWidget createButton(Options options, int x, int y, int width) {
        return new Slider(x, y, width);
    }

    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        T fromSliderValue(double slider);
    }

    public enum UnitDouble implements ValueSet<Double> {
        INSTANCE;

        @Override
        public Double fromSliderValue(double slider) {
            return slider;
        }
    }

    /** Takes the value under the click: the track runs from 4 pixels inside either end. */
    private final class Slider extends AbstractWidget {
        Slider(int x, int y, int width) {
            super(x, y, width, 20, toString.toString(caption, value));
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            set(values.fromSliderValue(Math.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0)));
            setMessage(toString.toString(caption, value));
        }
    }
}
