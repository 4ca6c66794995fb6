// Stand-in for the game's class of this name: the client's world, built by the host block by block.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(Biome biome) {
        super(true, biome);
    }

    /** Puts a block and, as the game does, reports the change through {@link #sendBlockUpdated}. */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        store(pos, state);
        sendBlockUpdated(pos, old, state, 3);
    }

    /** Run by the game for every block change on the client; it would redraw the section here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void tickTime() {
        gameTime++;
        dayTime++;
    }
}
