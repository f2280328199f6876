// Stand-in for Minecraft's Registries (see README): a plain list of vanilla sound events.
package net.minecraft.registry;

import net.minecraft.sound.SoundEvent;

public final class Registries {
    private Registries() {}

    /**
     * Holds only these twenty sounds; other vanilla ids give empty entries here, unlike
     * Minecraft's full registry.
     */
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(SoundEvent::new,
            "entity.experience_orb.pickup", "block.note_block.pling", "block.note_block.bell",
            "block.note_block.harp", "block.note_block.bass", "block.bell.use", "entity.player.levelup",
            "block.anvil.land", "ui.button.click", "ui.toast.in", "entity.arrow.hit_player",
            "entity.ender_dragon.growl", "block.beacon.activate", "block.beacon.deactivate",
            "entity.villager.no", "entity.villager.yes", "entity.item.pickup", "entity.generic.explode",
            "block.stone.break", "block.chest.open");
}
