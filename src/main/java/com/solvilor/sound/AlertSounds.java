package com.solvilor.sound;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.sound.PositionedSoundInstance;
import net.minecraft.registry.Registries;
import net.minecraft.registry.entry.RegistryEntry;
import net.minecraft.sound.SoundEvent;
import net.minecraft.util.Identifier;

/**
 * Catalog of built-in vanilla sounds offered as grief-alert options, plus
 * helpers to resolve/validate a configured identifier and play it.
 */
public final class AlertSounds {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AlertSounds() {}

    /** Curated vanilla sounds suitable for a short alert ding. */
    public static final List<String> PRESETS = List.of(
            "minecraft:entity.experience_orb.pickup",
            "minecraft:block.note_block.pling",
            "minecraft:block.note_block.bell",
            "minecraft:block.bell.use",
            "minecraft:entity.player.levelup",
            "minecraft:block.anvil.land",
            "minecraft:ui.button.click",
            "minecraft:entity.arrow.hit_player",
            "minecraft:entity.ender_dragon.growl",
            "minecraft:block.beacon.activate",
            "minecraft:entity.villager.no",
            "minecraft:entity.item.pickup"
    );

    /** Resolves an identifier to a sound entry, or empty if it doesn't exist. */
    public static Optional<RegistryEntry.Reference<SoundEvent>> resolve(String id) {
        // Null or blank input returns empty instead of throwing.
        if (id == null || id.isBlank()) return Optional.empty();
        // Trimming tolerates surrounding spaces in a configured value. tryParse returns null for a
        // malformed id rather than throwing.
        Identifier parsed = Identifier.tryParse(id.trim());
        if (parsed == null) return Optional.empty();
        // A well-formed id that is not registered also yields empty.
        return Registries.SOUND_EVENT.getEntry(parsed);
    }

    /** True if the identifier refers to a sound registered in the game. */
    public static boolean isValid(String id) {
        return resolve(id).isPresent();
    }

    /** Plays the identified sound as a plain UI sound at the player (client-side). */
    public static void play(String id, float pitch) {
        Optional<RegistryEntry.Reference<SoundEvent>> entry = resolve(id);
        // An unknown id is silently ignored, with no error shown.
        if (entry.isEmpty()) return;

        MinecraftClient client = MinecraftClient.getInstance();
        // Skipped quietly when the client or its sound manager is not available.
        if (client == null || client.getSoundManager() == null) return;

        // A UI sound is heard at the listener, not at a world position.
        client.getSoundManager().play(PositionedSoundInstance.ui(entry.get(), pitch));
    }

    /** Plays the identified sound at the player (client-side) at normal pitch. */
    public static void play(String id) {
        // A pitch of 1.0 plays the sound unshifted.
        play(id, 1.0f);
    }
}
