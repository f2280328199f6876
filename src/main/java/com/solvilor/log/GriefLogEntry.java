/*
 * Holds one block-break record: when it happened, the block position and type, the player it
 * names, that player's distance, and whether a swing was matched. Every field is final and set
 * once by the constructor, and toDisplayString turns the record into one chat line.
 */
package com.solvilor.log;

import net.minecraft.util.math.BlockPos;

/**
 * Represents a single grief log entry with all relevant information.
 */
public class GriefLogEntry {
    private final String timestamp;
    private final BlockPos pos;
    private final String blockType;
    private final String playerName;
    private final double distance;
    /**
     * Drives both labels in toDisplayString, so one flag decides between "Suspect"/"swing matched"
     * and "Nearest"/"no swing".
     */
    private final boolean swingMatched;

    public GriefLogEntry(String timestamp, BlockPos pos, String blockType, String playerName, double distance, boolean swingMatched) {
        this.timestamp = timestamp;
        this.pos = pos;
        this.blockType = blockType;
        this.playerName = playerName;
        this.distance = distance;
        this.swingMatched = swingMatched;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public BlockPos getPos() {
        return pos;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getPlayerName() {
        return playerName;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isSwingMatched() {
        return swingMatched;
    }

    /**
     * Gets a formatted display string for this entry.
     * @return formatted string for chat display
     */
    public String toDisplayString() {
        String playerLabel = swingMatched ? "Suspect" : "Nearest";
        String swingStatus = swingMatched ? "swing matched" : "no swing";
        
        // Example: swingMatched true, pos (10,64,-3), block "stone", player "P1", distance 4.27
        // gives "[t] (10,64,-3) stone | Suspect: P1 (4.3 blks, swing matched)", with the distance
        // rounded to one decimal.
        return String.format("[%s] (%d,%d,%d) %s | %s: %s (%.1f blks, %s)",
                timestamp, pos.getX(), pos.getY(), pos.getZ(), 
                blockType, playerLabel, playerName, distance, swingStatus);
    }
}
