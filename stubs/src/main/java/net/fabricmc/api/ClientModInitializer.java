// Stand-in for Fabric Loader's ClientModInitializer (see README).
package net.fabricmc.api;

/** A mod's client entrypoint, called once at start. */
public interface ClientModInitializer {
    void onInitializeClient();
}
