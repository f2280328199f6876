// Stand-in for Minecraft's OrderedRenderCommandQueue (see README): the stand-in renderer draws at
// once, so the queue holds nothing.
package net.minecraft.client.render.command;

public class OrderedRenderCommandQueue {}
