// Stand-in for Minecraft's BlockUpdateS2CPacket (see README): the server sets one block.
package net.minecraft.network.packet.s2c.play;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;

public class BlockUpdateS2CPacket {
    private final BlockPos pos;
    private final BlockState state;

    public BlockUpdateS2CPacket(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }
}
