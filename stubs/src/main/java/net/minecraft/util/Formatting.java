// Stand-in for Minecraft's Formatting (see README): the chat colours the mod uses.
package net.minecraft.util;

public enum Formatting {
    GREEN, GRAY, YELLOW, RED, AQUA, GOLD
}
