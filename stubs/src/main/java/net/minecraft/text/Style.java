// Stand-in for Minecraft's Style (see README): colour, click and hover of a text.
package net.minecraft.text;

import net.minecraft.util.Formatting;

public record Style(Formatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(Formatting color) { return new Style(color, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, clickEvent, hoverEvent); }
    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, clickEvent, hoverEvent); }
}
