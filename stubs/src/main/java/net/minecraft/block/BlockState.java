// Stand-in for Minecraft's BlockState (see README): a block with no properties.
package net.minecraft.block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean isAir() { return block.getId().path().equals("air"); }
}
