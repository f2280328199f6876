// Stand-in for Minecraft's MutableText (see README).
package net.minecraft.text;

import java.util.function.UnaryOperator;

import net.minecraft.util.Formatting;

/**
 * Plain text whose style is changed in place; each change returns the same text.
 */
public class MutableText implements Text {
    private final String string;
    private Style style = Style.EMPTY;

    MutableText(String string) {
        this.string = string;
    }

    @Override
    public String getString() { return string; }

    @Override
    public Style getStyle() { return style; }

    public MutableText formatted(Formatting formatting) {
        style = style.withColor(formatting);
        return this;
    }

    public MutableText styled(UnaryOperator<Style> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }
}
