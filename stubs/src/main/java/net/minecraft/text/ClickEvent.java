// Stand-in for Minecraft's ClickEvent (see README).
package net.minecraft.text;

public interface ClickEvent {
    /** Runs the command when the text is clicked. */
    record RunCommand(String command) implements ClickEvent {}
}
