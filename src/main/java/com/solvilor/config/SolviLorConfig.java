/*
 * Holds the mod's settings as a mutable object stored as pretty-printed JSON in solvilor.json
 * under the Fabric config directory. load() builds an instance from that file, or from defaults
 * when it can't. Every setter, whitelist change and accepted color change then writes the whole
 * object back through save() at once, so the file tracks each change. Time settings kept in
 * seconds are also offered as millisecond longs for callers that compare against
 * System.currentTimeMillis. Beam colors are kept as lowercase names and turned into RGB float
 * triples only when asked for.
 */
package com.solvilor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.solvilor.SolviLorMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class SolviLorConfig {
    /**
     * Gson writes the instance fields by reflection and skips static ones by default, so the field
     * names below are the JSON keys; renaming one leaves the value in existing files unread.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolved once, when the class is first used, so the Fabric loader must already be up by
     * then.
     */
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("solvilor.json");

    /**
     * These initializers are the defaults for a fresh instance, and Gson keeps them for any key
     * absent from the file because the class has a no-argument constructor.
     */
    private boolean enabled = true;
    private double radius = 256.0;
    private boolean alertsEnabled = true;
    private boolean loggingEnabled = true;
    /**
     * This has no setter, so only an edit to the file changes it; SwingTracker compares it against
     * a count of ticks, not of milliseconds.
     */
    private int swingWindowTicks = 2;
    private int burstThreshold = 5;
    private double burstWindowSeconds = 1.0;
    private int silentBurstThreshold = 20;
    private double silentBurstWindowSeconds = 2.0;
    private double silentRadius = 512.0;
    private double whitelistSuppressRadius = 16.0;
    private List<String> whitelist = new ArrayList<>();
    private double beamDurationSeconds = 15.0;
    private String swingBeamColor = "red";
    private String silentBeamColor = "yellow";
    private boolean singleBeamMode = false;
    private double demWindowSeconds = 60.0;
    private boolean swingSoundEnabled = true;
    private String swingAlertSound = "minecraft:entity.experience_orb.pickup";
    private boolean silentSoundEnabled = true;
    private String silentAlertSound = "minecraft:block.note_block.pling";

    // --- Getters/Setters ---
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; save(); }

    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; save(); }

    public boolean isAlertsEnabled() { return alertsEnabled; }
    public void setAlertsEnabled(boolean v) { this.alertsEnabled = v; save(); }

    public boolean isLoggingEnabled() { return loggingEnabled; }
    public void setLoggingEnabled(boolean v) { this.loggingEnabled = v; save(); }

    public int getSwingWindowTicks() { return swingWindowTicks; }

    public int getBurstThreshold() { return burstThreshold; }
    public void setBurstThreshold(int v) { this.burstThreshold = v; save(); }

    public double getBurstWindowSeconds() { return burstWindowSeconds; }
    public void setBurstWindowSeconds(double v) { this.burstWindowSeconds = v; save(); }
    /**
     * The cast truncates toward zero, so 1.5 s becomes 1500 ms and 0.0004 s becomes 0 ms.
     */
    public long getBurstWindowMs() { return (long)(burstWindowSeconds * 1000); }

    public int getSilentBurstThreshold() { return silentBurstThreshold; }
    public void setSilentBurstThreshold(int v) { this.silentBurstThreshold = v; save(); }

    public double getSilentBurstWindowSeconds() { return silentBurstWindowSeconds; }
    public void setSilentBurstWindowSeconds(double v) { this.silentBurstWindowSeconds = v; save(); }
    public long getSilentBurstWindowMs() { return (long)(silentBurstWindowSeconds * 1000); }

    public double getSilentRadius() { return silentRadius; }
    public void setSilentRadius(double v) { this.silentRadius = v; save(); }

    public double getWhitelistSuppressRadius() { return whitelistSuppressRadius; }
    /**
     * The value is clamped to 1..128 before it is stored, so 200 is saved as 128 and 0.5 is saved
     * as 1.
     */
    public void setWhitelistSuppressRadius(double v) { this.whitelistSuppressRadius = Math.max(1, Math.min(128, v)); save(); }

    /**
     * This returns the field itself, so a change made through it is not written to disk until some
     * other call runs save().
     */
    public List<String> getWhitelist() { return whitelist; }

    public boolean isWhitelisted(String playerName) {
        // The match ignores case, so an entry "Steve" matches a player named "steve"; each call
        // scans the whole list.
        return whitelist.stream().anyMatch(name -> name.equalsIgnoreCase(playerName));
    }

    /**
     * A name already present in any letter case is refused without a save; otherwise it is stored
     * with its case as given.
     */
    public boolean addToWhitelist(String playerName) {
        if (isWhitelisted(playerName)) return false;
        whitelist.add(playerName);
        save();
        return true;
    }

    public boolean removeFromWhitelist(String playerName) {
        // Every entry equal to the name ignoring case is removed, so "Bob" and "bob" both go; the
        // file is written only if something was removed.
        boolean removed = whitelist.removeIf(name -> name.equalsIgnoreCase(playerName));
        if (removed) save();
        return removed;
    }

    public double getBeamDurationSeconds() { return beamDurationSeconds; }
    public void setBeamDurationSeconds(double v) { this.beamDurationSeconds = v; save(); }
    public long getBeamDurationMs() { return (long)(beamDurationSeconds * 1000); }

    public double getDemWindowSeconds() { return demWindowSeconds; }
    public void setDemWindowSeconds(double v) { this.demWindowSeconds = v; save(); }

    public boolean isSingleBeamMode() { return singleBeamMode; }
    public void setSingleBeamMode(boolean v) { this.singleBeamMode = v; save(); }

    public boolean isSwingSoundEnabled() { return swingSoundEnabled; }
    public void setSwingSoundEnabled(boolean v) { this.swingSoundEnabled = v; save(); }
    public String getSwingAlertSound() { return swingAlertSound; }
    public void setSwingAlertSound(String v) { this.swingAlertSound = v; save(); }
    public boolean isSilentSoundEnabled() { return silentSoundEnabled; }
    public void setSilentSoundEnabled(boolean v) { this.silentSoundEnabled = v; save(); }
    public String getSilentAlertSound() { return silentAlertSound; }
    public void setSilentAlertSound(String v) { this.silentAlertSound = v; save(); }

    // --- Beam Colors ---
    public String getSwingBeamColor() { return swingBeamColor; }
    public boolean setSwingBeamColor(String colorName) {
        // The name is checked and stored in lowercase, so "RED" is saved as "red"; a name outside
        // getValidColors returns false and leaves the color unchanged. A null name throws from
        // toLowerCase.
        if (!getValidColors().contains(colorName.toLowerCase())) return false;
        this.swingBeamColor = colorName.toLowerCase();
        save();
        return true;
    }
    public String getSilentBeamColor() { return silentBeamColor; }
    public boolean setSilentBeamColor(String colorName) {
        if (!getValidColors().contains(colorName.toLowerCase())) return false;
        this.silentBeamColor = colorName.toLowerCase();
        save();
        return true;
    }

    /**
     * Each call builds a new array from the stored name; the components run from 0 to 1.
     */
    public float[] getSwingBeamColorRGB() { return parseColor(swingBeamColor); }
    public float[] getSilentBeamColorRGB() { return parseColor(silentBeamColor); }

    /**
     * A name edited by hand into the file that matches no case falls through to the same triple as
     * red, so an invalid color never fails at render time.
     */
    private static float[] parseColor(String colorName) {
        return switch (colorName.toLowerCase()) {
            case "red"    -> new float[]{1.0f, 0.2f, 0.2f};
            case "yellow" -> new float[]{1.0f, 1.0f, 0.2f};
            case "green"  -> new float[]{0.2f, 1.0f, 0.2f};
            case "blue"   -> new float[]{0.2f, 0.4f, 1.0f};
            case "purple" -> new float[]{0.7f, 0.2f, 1.0f};
            case "orange" -> new float[]{1.0f, 0.6f, 0.1f};
            case "white"  -> new float[]{1.0f, 1.0f, 1.0f};
            case "cyan"   -> new float[]{0.2f, 1.0f, 1.0f};
            case "pink"   -> new float[]{1.0f, 0.4f, 0.7f};
            default       -> new float[]{1.0f, 0.2f, 0.2f}; // fallback red
        };
    }

    /**
     * The setters accept only these names; a color added here also needs a case in parseColor, or
     * it would render with the fallback triple.
     */
    public static List<String> getValidColors() {
        return List.of("red", "yellow", "green", "blue", "purple", "orange", "white", "cyan", "pink");
    }

    /**
     * A missing file, a read failure, an empty file (fromJson gives null) or a malformed one (a
     * syntax slip or a value of the wrong type) all fall back to defaults and overwrite the file
     * with them. Fields absent from the JSON keep their initializer values.
     */
    public static SolviLorConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                SolviLorConfig c = GSON.fromJson(json, SolviLorConfig.class);
                if (c != null) {
                    // A file holding "whitelist": null makes Gson set the field to null, so an
                    // empty list is put back to keep later whitelist calls from throwing.
                    if (c.whitelist == null) c.whitelist = new ArrayList<>();
                    return c;
                }
            } catch (IOException | JsonParseException | NumberFormatException e) {
                SolviLorMod.LOGGER.error("[SolviLor] Failed to load config, using defaults", e);
            }
        }
        SolviLorConfig c = new SolviLorConfig();
        // Writing the defaults straight away creates the file on first run and replaces one that
        // failed to parse.
        c.save();
        return c;
    }

    public void save() {
        try {
            // Creating the parent directories first lets the first save succeed on a fresh
            // install. An I/O failure is only logged, so setters never throw, and the new value
            // stays in memory even when it wasn't written.
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            SolviLorMod.LOGGER.error("[SolviLor] Failed to save config", e);
        }
    }
}
