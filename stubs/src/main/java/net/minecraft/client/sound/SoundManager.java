// Stand-in for Minecraft's SoundManager (see README): a sound is printed, not played.
package net.minecraft.client.sound;

public class SoundManager {
    public void play(PositionedSoundInstance sound) {
        System.out.println("[sound] " + sound.id() + " pitch " + sound.pitch());
    }
}
