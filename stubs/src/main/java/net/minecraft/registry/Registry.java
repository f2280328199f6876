// Stand-in for Minecraft's Registry (see README): values by id.
package net.minecraft.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.registry.entry.RegistryEntry;
import net.minecraft.util.Identifier;

public class Registry<T> {
    private final Map<Identifier, RegistryEntry.Reference<T>> entries = new HashMap<>();

    /** Holds a value made by the factory for each path, in the minecraft namespace. */
    Registry(Function<Identifier, T> factory, String... paths) {
        for (String path : paths) {
            Identifier id = Identifier.of("minecraft", path);
            entries.put(id, new RegistryEntry.Reference<>(factory.apply(id)));
        }
    }

    /** Empty for an id the registry does not hold. */
    public Optional<RegistryEntry.Reference<T>> getEntry(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
