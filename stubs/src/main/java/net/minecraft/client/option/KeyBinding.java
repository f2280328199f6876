// Stand-in for Minecraft's KeyBinding (see README): counts presses until the mod reads them.
package net.minecraft.client.option;

import net.minecraft.client.util.InputUtil;
import net.minecraft.util.Identifier;

public class KeyBinding {
    private final String translationKey;
    private int timesPressed = 0;

    /** The stand-in presses keys by their translation key, so the key code is not kept. */
    public KeyBinding(String translationKey, InputUtil.Type type, int code, Category category) {
        this.translationKey = translationKey;
    }

    public String getTranslationKey() { return translationKey; }

    public void press() { timesPressed++; }

    /** Takes one press, if any is left. */
    public boolean wasPressed() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** A group of keys in the controls menu, named key.category.NAMESPACE.PATH. */
    public record Category(Identifier id) {
        public static Category create(Identifier id) { return new Category(id); }
    }
}
