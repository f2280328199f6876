// Stand-in for Minecraft's CommandRegistryAccess (see README): handed to command registration; the
// mod reads nothing from it.
package net.minecraft.command;

public class CommandRegistryAccess {}
