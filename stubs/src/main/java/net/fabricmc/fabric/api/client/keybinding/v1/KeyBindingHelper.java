// Stand-in for Fabric API's KeyBindingHelper (see README): the registered key bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.option.KeyBinding;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    private static final Map<String, KeyBinding> KEYS = new HashMap<>();

    public static KeyBinding registerKeyBinding(KeyBinding keyBinding) {
        KEYS.put(keyBinding.getTranslationKey(), keyBinding);
        return keyBinding;
    }

    /** The registered binding with this translation key, or null. */
    public static KeyBinding get(String translationKey) { return KEYS.get(translationKey); }
}
