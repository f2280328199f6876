// Stand-in for Minecraft's RegistryEntry (see README).
package net.minecraft.registry.entry;

public interface RegistryEntry<T> {
    T value();

    /** An entry held by a registry. */
    record Reference<T>(T value) implements RegistryEntry<T> {}
}
