package com.solvilor.render;

import com.solvilor.SolviLorMod;
import com.solvilor.config.SolviLorConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.render.block.entity.BeaconBlockEntityRenderer;
import net.minecraft.client.render.command.OrderedRenderCommandQueue;
import net.minecraft.client.util.math.MatrixStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/**
 * Renders beacon-style colored beams at block positions for visual identification.
 * Beams expire after the configured duration and use one configured color when a
 * player swing was matched and another when none was.
 */
public class BeaconBeamRenderer {
    
    /**
     * Keyed by position, so a second beam at the same block replaces the first and restarts its
     * timer. The concurrent map lets render remove expired entries through its iterator while
     * beams are added, without a ConcurrentModificationException.
     */
    private static final Map<BlockPos, BeamEntry> activeBeams = new ConcurrentHashMap<>();
    private static final int BEAM_HEIGHT = 256;
    
    /**
     * Represents an active beam at a position.
     */
    private static class BeamEntry {
        final long timestamp;
        final boolean swingMatched;
        
        BeamEntry(long timestamp, boolean swingMatched) {
            this.timestamp = timestamp;
            this.swingMatched = swingMatched;
        }
    }
    
    /**
     * Adds a beam at the specified position.
     * @param pos Position to render beam at
     * @param swingMatched Whether a player swing was matched to this block break
     */
    public static void addBeam(BlockPos pos, boolean swingMatched) {
        SolviLorConfig config = SolviLorMod.getConfig();
        
        // Clearing before the put keeps at most one beam alive in this mode.
        if (config.isSingleBeamMode()) {
            activeBeams.clear();
        }
        
        // Stored immutable so the map key cannot change after insertion.
        activeBeams.put(pos.toImmutable(), new BeamEntry(System.currentTimeMillis(), swingMatched));
    }
    
    /**
     * Clears all active beams.
     */
    public static void clearBeams() {
        activeBeams.clear();
    }
    
    /**
     * Renders all active beams.
     * Called during world rendering.
     */
    public static void render(WorldRenderContext context) {
        if (activeBeams.isEmpty()) {
            return;
        }

        MinecraftClient client = MinecraftClient.getInstance();
        if (client.player == null || client.world == null) {
            return;
        }
        
        long now = System.currentTimeMillis();
        
        Vec3d cameraPos = client.gameRenderer.getCamera().getCameraPos();

        MatrixStack matrices = context.matrices();
        OrderedRenderCommandQueue commandQueue = context.commandQueue();
        
        SolviLorConfig config = SolviLorMod.getConfig();
        
        // Get interpolation for animation
        float tickDelta = client.getRenderTickCounter().getTickProgress(false);

        long worldTime = client.world.getTime();

        // Animation offset - cycles every 40 ticks
        float animationOffset = (worldTime % 40) + tickDelta;
        
        Iterator<Map.Entry<BlockPos, BeamEntry>> iterator = activeBeams.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, BeamEntry> entry = iterator.next();
            BlockPos pos = entry.getKey();
            BeamEntry beam = entry.getValue();
            
            // Check expiration
            long age = now - beam.timestamp;
            // Expiry happens only here, so beams linger until a frame is rendered. A duration of 0
            // removes a beam on its first frame.
            if (age >= config.getBeamDurationMs()) {
                iterator.remove();
                continue;
            }

            float[] rgb = beam.swingMatched ? config.getSwingBeamColorRGB() : config.getSilentBeamColorRGB();
            // Components are expected in 0..1 and are truncated, so 0.5 becomes 127.
            int r = (int) (rgb[0] * 255.0f);
            int g = (int) (rgb[1] * 255.0f);
            int b = (int) (rgb[2] * 255.0f);
            
            // Beam color with full opacity
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            
            // Calculate position relative to camera
            double relX = pos.getX() + 0.5 - cameraPos.x;
            double relY = pos.getY() - cameraPos.y;
            double relZ = pos.getZ() + 0.5 - cameraPos.z;
            
            // Render the beacon beam using vanilla renderer
            matrices.push();
            matrices.translate(relX, relY, relZ);

            BeaconBlockEntityRenderer.renderBeam(
                matrices,
                commandQueue,
                BeaconBlockEntityRenderer.BEAM_TEXTURE,
                1.0f,
                animationOffset,
                0,
                BEAM_HEIGHT,
                color,
                0.2f,
                0.25f
            );
            
            matrices.pop();
        }
    }
    
}
