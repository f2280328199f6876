/*
 * Injects at the end of the client's entity-animation packet handler and records main-hand and
 * offhand swings by other players in the swing tracker, keyed by UUID. It drops the event for any
 * other animation id, when no tracker or client world exists, or when the entity is not a player.
 * The local player's own swings are never recorded.
 */
package com.solvilor.mixin;

import com.solvilor.SolviLorMod;
import com.solvilor.detection.SwingTracker;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.packet.s2c.play.EntityAnimationS2CPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to ClientPlayNetworkHandler to detect player swing animations.
 * Used to match blame with recent swing actions.
 */
@Mixin(ClientPlayNetworkHandler.class)
public class EntityAnimationMixin {

    @Inject(method = "onEntityAnimation", at = @At("TAIL"))
    private void onEntityAnimation(EntityAnimationS2CPacket packet, CallbackInfo ci) {
        int animationId = packet.getAnimationId();
        
        // Only interested in swing animations (0 = swing main hand, 3 = swing offhand)
        if (animationId != EntityAnimationS2CPacket.SWING_MAIN_HAND &&
            animationId != EntityAnimationS2CPacket.SWING_OFF_HAND) {
            return;
        }

        SwingTracker tracker = SolviLorMod.getSwingTracker();
        if (tracker == null) {
            return;
        }

        // Get the entity that swung
        MinecraftClient client = MinecraftClient.getInstance();
        if (client.world == null) {
            return;
        }

        // The packet carries only an entity id, so an entity that isn't loaded client-side yields
        // no match in the instanceof test below and the swing is dropped.
        Entity entity = client.world.getEntityById(packet.getEntityId());
        if (entity instanceof PlayerEntity player && player != client.player) {
            // Keying by UUID rather than by entity id keeps the record tied to the player, not to
            // one spawned entity instance.
            tracker.recordSwing(player.getUuid());
        }
    }
}
