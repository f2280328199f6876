// Stand-in for Minecraft's SoundEvent (see README).
package net.minecraft.sound;

import net.minecraft.util.Identifier;

public record SoundEvent(Identifier id) {}
