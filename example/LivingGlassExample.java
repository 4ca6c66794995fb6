// The game's part, played in the stand-in host under stubs/: loads the mod from its fabric.mod.json as
// Fabric Loader does, builds a cold night with a warm room and rain outside, runs a minute of client
// ticks, wipes the window, renders one frame and opens the settings screen. Every figure printed is
// the mod's own.
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.valbero.livingglass.glass.GlassState;
import com.valbero.livingglass.glass.GlassTracker;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class LivingGlassExample {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("target", "example-run");
        FabricLoader.getInstance().setGameDir(gameDir);
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("livingglass.json"));

        // 1. Load the mod as Fabric Loader does: its fabric.mod.json names the entrypoints and mixins.
        JsonObject mod = json("fabric.mod.json");
        FabricLoader.getInstance().addMod(mod.get("id").getAsString());
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("client")) {
            System.out.println("client entrypoint " + name.getAsString());
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        ModMenuApi modMenu = (ModMenuApi) create(entrypoints.getAsJsonArray("modmenu").get(0).getAsString());
        System.out.println("modmenu entrypoint " + modMenu.getClass().getName());
        for (var config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            for (var name : mixins.getAsJsonArray("client")) {
                String mixin = mixins.get("package").getAsString() + "." + name.getAsString();
                boolean found = LivingGlassExample.class.getClassLoader().getResource(mixin.replace('.', '/') + ".class") != null;
                System.out.println("mixin " + mixin + (found ? " found" : " MISSING"));
            }
        }

        // 2. A cold biome at night in the rain; a closed stone room with a window block and a pane in
        // its north wall, a lit furnace inside, the player just inside facing the window; a glass
        // block on open ground outside.
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = new ClientLevel(new Biome(0.25f, true));
        level.setDayTime(18000);
        level.setRaining(true);
        fill(level, -4, 63, -4, 12, 63, 8, Blocks.STONE.defaultBlockState());
        fill(level, -1, 64, -1, 5, 67, 5, Blocks.STONE.defaultBlockState());
        fill(level, 0, 64, 0, 4, 66, 4, Blocks.AIR.defaultBlockState());
        BlockPos window = new BlockPos(2, 65, -1);
        BlockPos pane = new BlockPos(4, 65, -1);
        BlockPos outdoor = new BlockPos(9, 64, 2);
        level.setBlock(window, Blocks.GLASS.defaultBlockState());
        level.setBlock(pane, Blocks.GLASS_PANE.defaultBlockState()
                .setValue(BlockStateProperties.EAST, true).setValue(BlockStateProperties.WEST, true));
        level.setBlock(outdoor, Blocks.GLASS.defaultBlockState());
        level.setBlock(new BlockPos(2, 64, 3), Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        LocalPlayer player = new LocalPlayer();
        player.moveTo(2.5, 64, 0.6, 180f, 0f);
        level.addPlayer(player);
        mc.level = level;
        mc.player = player;

        // 3. A minute of game time.
        for (int i = 0; i < 1200; i++) mc.tick();
        System.out.println("tracked glass blocks: " + GlassTracker.INSTANCE.states().size());
        print("window", window);
        print("pane", pane);
        print("outdoor", outdoor);

        // 4. A bare-handed right click on the window from inside.
        System.out.println("right-click on the window: " + mc.useItemOn());

        // 5. One frame.
        SubmitNodeCollector collector = new SubmitNodeCollector();
        mc.renderFrame(collector);
        collector.quadsPerTexture().forEach((texture, quads) -> System.out.println("quads " + texture + ": " + quads));

        // 6. The settings screen through Mod Menu, closed with Done.
        Screen screen = modMenu.getModConfigScreenFactory().create(null);
        mc.gui.setScreen(screen);
        System.out.println("settings: " + screen.getTitle().getString());
        AbstractWidget done = null;
        for (AbstractWidget widget : screen.children()) {
            System.out.println("  [" + widget.getMessage().getString() + "]");
            done = widget;
        }
        screen.mouseClicked(done.centerX(), done.centerY());
        Path saved = FabricLoader.getInstance().getConfigDir().resolve("livingglass.json");
        System.out.println("screen after Done: " + mc.gui.screen + "; " + saved + ":");
        System.out.println(Files.readString(saved));
    }

    private static void print(String name, BlockPos pos) {
        GlassState s = GlassTracker.INSTANCE.states().get(pos.asLong());
        if (s == null) {
            System.out.println(name + ": not tracked");
            return;
        }
        float breath = 0f;
        for (float b : s.breath) breath = Math.max(breath, b);
        System.out.println(String.format(Locale.ROOT, "%s: %s, outside %.2f, warmth %.2f, fog %.2f, frost %.2f, drops %.2f, breath %.2f",
                name, s.isWindow() ? "window" : "exposed", s.outsideTemp, s.warmth, s.fog, s.frost, s.drops, breath));
    }

    private static void fill(ClientLevel level, int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.setBlock(new BlockPos(x, y, z), state);
    }

    private static JsonObject json(String resource) throws Exception {
        try (var in = new InputStreamReader(LivingGlassExample.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
