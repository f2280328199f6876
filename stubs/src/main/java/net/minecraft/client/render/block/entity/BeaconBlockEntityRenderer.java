// Stand-in for Minecraft's beacon renderer (see README): a beam is printed, not drawn.
package net.minecraft.client.render.block.entity;

import net.minecraft.client.render.command.OrderedRenderCommandQueue;
import net.minecraft.client.util.math.MatrixStack;
import net.minecraft.util.Identifier;

public class BeaconBlockEntityRenderer {
    public static final Identifier BEAM_TEXTURE = Identifier.of("minecraft", "textures/entity/beacon_beam.png");

    /**
     * Prints "[beam] X Y Z color #RRGGBB height H", X Y Z being the matrices' translation, where
     * the beam stands relative to the camera.
     */
    public static void renderBeam(MatrixStack matrices, OrderedRenderCommandQueue queue, Identifier texture,
                                  float heightScale, float animationTime, int yOffset, int height, int color,
                                  float innerRadius, float outerRadius) {
        double[] at = matrices.peek();
        System.out.printf("[beam] %s %s %s color #%06X height %d%n", at[0], at[1], at[2], color & 0xFFFFFF, height);
    }
}
