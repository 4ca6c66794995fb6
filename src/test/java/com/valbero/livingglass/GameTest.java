package com.valbero.livingglass;

import com.valbero.livingglass.glass.GlassState;
import com.valbero.livingglass.glass.GlassTracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.BeforeEach;

/**
 * Plays the game's part for the tests: the mod is initialised once, as the game does, and every test
 * starts from default settings in a new level on a cold, dry night.
 */
public abstract class GameTest {
    protected static final Minecraft MC = Minecraft.getInstance();
    protected static final Path CONFIG = Path.of("target", "test-run", "config", "livingglass.json");
    /** The config file as the first initialisation wrote it. */
    protected static final String FIRST_CONFIG;
    /** Base temperatures: at night a cold biome stays above freezing, a frozen one falls below it. */
    protected static final Biome COLD = new Biome(0.5f, true);
    protected static final Biome FROZEN = new Biome(0.25f, true);
    protected static final Biome WARM = new Biome(1.2f, true);
    protected static final long NIGHT = 18000;
    protected static final long NOON = 6000;
    /** The window block in the north wall of {@link #room}; its inner face looks south into the room. */
    protected static final BlockPos WINDOW = new BlockPos(2, 65, -1);
    protected static final BlockPos FURNACE = new BlockPos(2, 64, 3);

    static {
        FabricLoader.getInstance().setGameDir(CONFIG.getParent().getParent());
        try {
            Files.deleteIfExists(CONFIG);
            new LivingGlassClient().onInitializeClient();
            FIRST_CONFIG = Files.readString(CONFIG);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected LivingGlassConfig config;
    protected ClientLevel level;
    protected LocalPlayer player;

    @BeforeEach
    void newGame() throws IOException {
        Files.deleteIfExists(CONFIG);
        config = reloadConfig();
        level = new ClientLevel(COLD);
        level.setDayTime(NIGHT);
        fill(-8, 63, -8, 12, 63, 12, Blocks.STONE.defaultBlockState());
        player = new LocalPlayer();
        player.moveTo(2.5, 64, 2.5, 0f, 0f);
        level.addPlayer(player);
        MC.level = level;
        MC.player = player;
        MC.hitResult = null;
        MC.gui.setScreen(null);
        IrisApi.getInstance().setShaderPackInUse(false);
    }

    /** Drops the loaded settings so the next use reads the config file again, as a restart would. */
    protected static LivingGlassConfig reloadConfig() {
        try {
            Field instance = LivingGlassConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return LivingGlassConfig.get();
    }

    /** A sweep round in one tick: the whole scan sphere fits the budget. */
    protected void fastSweep() {
        config.scan.radius = 8;
        config.scan.budgetPerTick = 8192;
    }

    protected static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) MC.tick();
    }

    protected void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.setBlock(new BlockPos(x, y, z), state);
    }

    /**
     * A closed stone room, air at x 0..4, y 64..66, z 0..4, with {@link #WINDOW} in its north wall and
     * a furnace at {@link #FURNACE}, lit or not.
     */
    protected void room(boolean furnaceLit) {
        fill(-1, 64, -1, 5, 67, 5, Blocks.STONE.defaultBlockState());
        fill(0, 64, 0, 4, 66, 4, Blocks.AIR.defaultBlockState());
        level.setBlock(WINDOW, Blocks.GLASS.defaultBlockState());
        level.setBlock(FURNACE, Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, furnaceLit));
    }

    protected static GlassState state(BlockPos pos) {
        return GlassTracker.INSTANCE.states().get(pos.asLong());
    }
}
