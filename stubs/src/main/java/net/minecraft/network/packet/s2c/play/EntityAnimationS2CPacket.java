// Stand-in for Minecraft's EntityAnimationS2CPacket (see README): an entity plays an animation.
package net.minecraft.network.packet.s2c.play;

public class EntityAnimationS2CPacket {
    public static final int SWING_MAIN_HAND = 0;
    public static final int SWING_OFF_HAND = 3;

    private final int entityId;
    private final int animationId;

    public EntityAnimationS2CPacket(int entityId, int animationId) {
        this.entityId = entityId;
        this.animationId = animationId;
    }

    public int getEntityId() { return entityId; }
    public int getAnimationId() { return animationId; }
}
