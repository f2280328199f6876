// Stand-in for Minecraft's PlayerEntity (see README).
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;

public class PlayerEntity extends Entity {
    public PlayerEntity(int id, String name) {
        super(id, name);
    }
}
