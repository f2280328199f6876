// Stand-in for Minecraft's Text (see README): chat text with a style.
package net.minecraft.text;

public interface Text {
    String getString();

    Style getStyle();

    static MutableText literal(String string) {
        return new MutableText(string);
    }
}
