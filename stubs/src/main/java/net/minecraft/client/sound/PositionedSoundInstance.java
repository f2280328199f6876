// Stand-in for Minecraft's PositionedSoundInstance (see README).
package net.minecraft.client.sound;

import net.minecraft.registry.entry.RegistryEntry;
import net.minecraft.sound.SoundEvent;
import net.minecraft.util.Identifier;

public record PositionedSoundInstance(Identifier id, float pitch) {
    /** A sound heard at the listener, not at a place in the world. */
    public static PositionedSoundInstance ui(RegistryEntry<SoundEvent> sound, float pitch) {
        return new PositionedSoundInstance(sound.value().id(), pitch);
    }
}
