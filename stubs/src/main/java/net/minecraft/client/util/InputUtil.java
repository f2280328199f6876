// Stand-in for Minecraft's InputUtil (see README).
package net.minecraft.client.util;

public class InputUtil {
    /** No key: the binding does nothing until bound. */
    public static final Key UNKNOWN_KEY = new Key(-1);

    public enum Type { KEYSYM }

    public record Key(int code) {
        public int getCode() { return code; }
    }
}
