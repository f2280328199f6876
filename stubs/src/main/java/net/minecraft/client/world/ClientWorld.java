// Stand-in for Minecraft's ClientWorld (see README): the blocks, players and time the client knows.
package net.minecraft.client.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.network.AbstractClientPlayerEntity;
import net.minecraft.entity.Entity;
import net.minecraft.util.Identifier;
import net.minecraft.util.math.BlockPos;

public class ClientWorld {
    private static final BlockState AIR = new BlockState(new Block(Identifier.of("minecraft", "air")));

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<AbstractClientPlayerEntity> players = new ArrayList<>();
    private long time = 0;

    /** Air wherever no block was set. */
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, AIR); }

    public void setBlockState(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /** Null for an id the client does not know. */
    public Entity getEntityById(int id) {
        for (AbstractClientPlayerEntity player : players) {
            if (player.getId() == id) return player;
        }
        return null;
    }

    public List<AbstractClientPlayerEntity> getPlayers() { return players; }

    public long getTime() { return time; }

    public void tick() { time++; }
}
