// Stand-in for Minecraft's Keyboard (see README): the clipboard is printed on standard output.
package net.minecraft.client;

public class Keyboard {
    public void setClipboard(String clipboard) {
        System.out.println("[clipboard] " + clipboard);
    }
}
