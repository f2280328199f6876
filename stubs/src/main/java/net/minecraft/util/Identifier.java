// Stand-in for Minecraft's Identifier (see README): ids such as minecraft:block.bell.use.
package net.minecraft.util;

/**
 * A namespaced id. Namespaces allow lower-case letters, digits and "_ - ."; paths also allow "/".
 */
public record Identifier(String namespace, String path) {

    public static Identifier of(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /**
     * Reads "namespace:path", or "path" in the minecraft namespace. Returns null when a character
     * is not allowed.
     */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
