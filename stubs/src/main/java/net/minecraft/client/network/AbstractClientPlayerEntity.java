// Stand-in for Minecraft's AbstractClientPlayerEntity (see README): a player in the client's world.
package net.minecraft.client.network;

import net.minecraft.entity.player.PlayerEntity;

public abstract class AbstractClientPlayerEntity extends PlayerEntity {
    protected AbstractClientPlayerEntity(int id, String name) {
        super(id, name);
    }
}
