// Stand-in for Minecraft's HoverEvent (see README).
package net.minecraft.text;

public interface HoverEvent {
    /** Shows the text while the pointer rests on the chat line. */
    record ShowText(Text value) implements HoverEvent {}
}
