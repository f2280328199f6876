package com.solvilor.mixin;

import com.solvilor.SolviLorMod;
import com.solvilor.detection.BlockBreakDetector;

import net.minecraft.block.BlockState;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.network.packet.s2c.play.BlockUpdateS2CPacket;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to ClientPlayNetworkHandler to hook block update packets
 * and detect blocks being broken.
 */
@Mixin(ClientPlayNetworkHandler.class)
public class ClientWorldMixin {

    /**
     * HEAD runs before the vanilla handler applies the packet, so the world still holds the block
     * being replaced. At TAIL the read below would already see air and nothing would be recorded.
     * HEAD also runs once on the network thread, before the handler hands the packet to the client
     * thread; only the client thread's run reads the world and records the break.
     */
    @Inject(method = "onBlockUpdate", at = @At("HEAD"))
    private void onBlockUpdate(BlockUpdateS2CPacket packet, CallbackInfo ci) {
        BlockState newState = packet.getState();
        MinecraftClient client = MinecraftClient.getInstance();
        
        if (!client.isOnThread() || client.world == null) {
            return;
        }

        BlockPos pos = packet.getPos();
        
        // Only interested in air = block was broken
        if (!newState.isAir()) {
            // Non-air updates are placements or state changes, not breaks.
            return;
        }

        // Get detector
        BlockBreakDetector detector = SolviLorMod.getBlockBreakDetector();
        if (detector == null) {
            return;
        }

        // Get the OLD block state (before the break)
        BlockState oldState = client.world.getBlockState(pos);
        
        // Only record if it wasn't already air
        if (!oldState.isAir()) {
            // Passed as immutable so a mutable packet position cannot change under the detector.
            detector.onBlockBroken(pos.toImmutable(), oldState);
        }
    }
}
