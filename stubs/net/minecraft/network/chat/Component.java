// Stand-in for the game's type of this name: literal text, or a key resolved through the mod's
// assets/livingglass/lang/en_us.json with %s filled, falling back to the bare key as the game does.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public final class Component {
    /**
     * Only the mod's own English file is read, so keys from the game's language files fall back to
     * the bare key.
     */
    private static final Map<String, String> LANGUAGE = load("/assets/livingglass/lang/en_us.json");

    private final String text;
    private final Object[] args;
    private final boolean literal;

    private Component(String text, Object[] args, boolean literal) {
        this.text = text;
        this.args = args;
        this.literal = literal;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, false);
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], true);
    }

    public String getString() {
        String pattern = literal ? null : LANGUAGE.get(text);
        if (pattern == null) return text;
        Object[] filled = new Object[args.length];
        for (int i = 0; i < args.length; i++) filled[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // Java's String.format accepts any specifier, such as %d, while the game's
            // translations substitute only %s and %1$s-style arguments.
            return String.format(Locale.ROOT, pattern, filled);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    private static Map<String, String> load(String resource) {
        try (InputStream in = Component.class.getResourceAsStream(resource)) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
