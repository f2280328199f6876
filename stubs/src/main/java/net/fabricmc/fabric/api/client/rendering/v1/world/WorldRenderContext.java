// Stand-in for Fabric API's WorldRenderContext (see README): what a frame's listeners draw with.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.client.render.command.OrderedRenderCommandQueue;
import net.minecraft.client.util.math.MatrixStack;

public record WorldRenderContext(MatrixStack matrices, OrderedRenderCommandQueue commandQueue) {}
