/*
 * Sorts each block break the client sees into one of two detection paths and raises alerts when
 * breaks come in bursts. The swing path applies when the nearest non-whitelisted other player
 * within the radius is closer to the block than the local player and, according to SwingTracker,
 * swung within the configured tick window. Those breaks are logged under that player and counted
 * in a burst tracker of their own. Every other break falls to the silent path, which counts all
 * qualifying breaks in one shared tracker. An alert records UI state, adds a beacon beam, can play
 * a sound and can post a clickable chat line; swing alerts also feed getTopRedAlertPlayer.
 */
package com.solvilor.detection;

import com.solvilor.config.SolviLorConfig;
import com.solvilor.log.GriefLog;
import com.solvilor.log.GriefLogEntry;
import com.solvilor.render.BeaconBeamRenderer;
import com.solvilor.sound.AlertSounds;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.BlockState;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.network.AbstractClientPlayerEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.text.ClickEvent;
import net.minecraft.text.HoverEvent;
import net.minecraft.text.MutableText;
import net.minecraft.text.Text;
import net.minecraft.util.Formatting;
import net.minecraft.util.math.BlockPos;

public class BlockBreakDetector {

    /**
     * Gives wall-clock hours, minutes and seconds only, so log entries carry no date.
     */
    private static final DateTimeFormatter TIMESTAMP_FORMAT =
            DateTimeFormatter.ofPattern("HH:mm:ss");

    private final SolviLorConfig config;
    private final SwingTracker swingTracker;
    private final GriefLog griefLog;

    /**
     * Keyed by display name rather than UUID; one tracker per player, created on that player's
     * first matched break.
     */
    private final Map<String, BurstTracker> burstTrackers = new ConcurrentHashMap<>();
    /**
     * One tracker is shared by every silent break no matter who caused it, so the threshold counts
     * breaks from all sources together.
     */
    private final BurstTracker silentBurstTracker = new BurstTracker();
    /** 红色警报历史：玩家名 → 警报触发时间戳列表 */
    private final Map<String, List<Long>> redAlertHistory = new ConcurrentHashMap<>();

    // UI state
    private volatile String latestSuspect = null;
    private volatile BlockPos latestSwingAlertPos = null;
    private volatile String latestSwingAlertTpCommand = null;
    private volatile String latestSilentSuspect = null;
    private volatile BlockPos latestSilentAlertPos = null;

    public BlockBreakDetector(SolviLorConfig config, SwingTracker swingTracker, GriefLog griefLog) {
        this.config = config;
        this.swingTracker = swingTracker;
        this.griefLog = griefLog;
    }

    public String getLatestSuspect() { return latestSuspect; }
    public String getLatestSwingAlertTpCommand() { return latestSwingAlertTpCommand; }
    public String getLatestSilentSuspect() { return latestSilentSuspect; }
    public BlockPos getLatestSilentAlertPos() { return latestSilentAlertPos; }

    public void onBlockBroken(BlockPos pos, BlockState oldState) {
        // The disable switch drops a break before anything is logged or counted.
        if (!config.isEnabled()) return;

        MinecraftClient client = MinecraftClient.getInstance();
        if (client.player == null || client.world == null) return;
        // An old state of air means nothing was actually removed, so nothing is counted.
        if (oldState.isAir()) return;

        // Distances are measured in blocks from the block's centre, hence the 0.5 offsets.
        double selfDistSq = client.player.squaredDistanceTo(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        double distFromMe = Math.sqrt(selfDistSq);

        // 优先检查有 swing 匹配的最近白名单外玩家
        PlayerEntity nearest = findNearestNonWhitelistedPlayer(client, pos, config.getRadius());

        boolean swingHandled = false;
        if (nearest != null) {
            double nearestDistSq = nearest.squaredDistanceTo(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            // 只有当玩家比自己更近时才触发
            if (nearestDistSq < selfDistSq) {
                // The tick window defaults to 2, so a swing seen at most two ticks before this
                // break counts as a match.
                boolean swingMatched = swingTracker.hasSwungWithinWindow(nearest.getUuid(), config.getSwingWindowTicks());
                if (swingMatched) {
                    swingHandled = true;
                    String playerName = nearest.getName().getString();
                    String blockName = oldState.getBlock().getName().getString();
                    String timestamp = LocalDateTime.now().format(TIMESTAMP_FORMAT);

                // The true flag marks a swing-path entry; the silent path builds its entries with
                // false.
                GriefLogEntry entry = new GriefLogEntry(timestamp, pos, blockName, playerName, distFromMe, true);
                if (config.isLoggingEnabled()) griefLog.addEntry(entry);

                latestSuspect = playerName;

                BurstTracker tracker = burstTrackers.computeIfAbsent(playerName, k -> new BurstTracker());
                tracker.recordBreak(config.getBurstWindowMs());

                // With the defaults (5 breaks, 1000 ms), breaks at 0, 200, 400, 600 and 800 ms
                // reach count 5 and alert once. A sixth at 900 ms gives count 6 but no alert,
                // because the tracker is marked. A break at 1100 ms starts a new window at count
                // 1. The window starts at its first break; it does not slide.
                if (tracker.shouldAlert(config.getBurstThreshold())) {
                    tracker.markAlerted();
                    latestSwingAlertPos = pos.toImmutable();
                    latestSwingAlertTpCommand = "/tp " + playerName;
                    // The beam, the sound and the alert history are recorded even when chat alerts
                    // are off; alertsEnabled gates only the chat message below.
                    BeaconBeamRenderer.addBeam(pos, true);
                    if (config.isSwingSoundEnabled()) {
                        AlertSounds.play(config.getSwingAlertSound());
                    }
                    // 记录红色警报（用于 DEM）
                    redAlertHistory.computeIfAbsent(playerName, k -> new ArrayList<>())
                            .add(System.currentTimeMillis());
                    if (config.isAlertsEnabled()) {
                        // %.0f rounds, so a 1.0 s window shows as "1" and a distance of 37.6 shows
                        // as "38".
                        String msg = String.format("[GW] %s | (%d, %d, %d) | %d breaks/%.0fs | %.0fm",
                                playerName, pos.getX(), pos.getY(), pos.getZ(),
                                tracker.getCount(), config.getBurstWindowSeconds(), distFromMe);
                        // 添加 ClickEvent
                        String tp = "/tp " + playerName;
                        MutableText clickableMsg = Text.literal(msg).formatted(Formatting.RED)
                                .styled(style -> style.withClickEvent(new ClickEvent.RunCommand(tp))
                                        .withHoverEvent(new HoverEvent.ShowText(
                                                Text.literal("Click to teleport to " + playerName).formatted(Formatting.GRAY))));
                        // Passing false sends the message to chat rather than to the action bar.
                        client.player.sendMessage(clickableMsg, false);
                    }
                }
                } // end if (swingMatched)
            }
        }

        // Silent detection（只在 swing 未匹配时生效）
        if (swingHandled) return;

        // 没有 swing + 需要在静默范围内触发
        if (distFromMe <= config.getSilentRadius()) {
            // 静默破坏最小距离 5 格
            if (distFromMe < 5.0) return;
            // 白名单保护：附近有白名单玩家则不触发
            if (isWhitelistedPlayerNearBlock(client, pos, config.getWhitelistSuppressRadius())) return;

            // Reaching this point means no swing matched. Breaks under 5 blocks from the local
            // player, or within the suppress radius of a whitelisted player, have already returned
            // without being counted.
            String blockName = oldState.getBlock().getName().getString();
            String timestamp = LocalDateTime.now().format(TIMESTAMP_FORMAT);

            // 找最近的白名单外玩家用于记录（仅用于日志/UI，不影响触发）
            PlayerEntity silentNearest = findNearestNonWhitelistedPlayer(client, pos, config.getSilentRadius());
            // When no suspect is found, the previous silent suspect is left in place rather than
            // cleared.
            if (silentNearest != null) latestSilentSuspect = silentNearest.getName().getString();

            // The logged name is "unknown" when no non-whitelisted player is within the silent
            // radius.
            GriefLogEntry entry = new GriefLogEntry(timestamp, pos, blockName,
                    silentNearest != null ? silentNearest.getName().getString() : "unknown", distFromMe, false);
            if (config.isLoggingEnabled()) griefLog.addEntry(entry);

            silentBurstTracker.recordBreak(config.getSilentBurstWindowMs());

            // With the defaults, 20 breaks within a 2 s window that opens at the first break raise
            // one yellow alert, and the tracker stays quiet until a new window begins.
            if (silentBurstTracker.shouldAlert(config.getSilentBurstThreshold())) {
                silentBurstTracker.markAlerted();
                latestSilentAlertPos = pos.toImmutable();
                BeaconBeamRenderer.addBeam(pos, false);
                if (config.isSilentSoundEnabled()) {
                    AlertSounds.play(config.getSilentAlertSound());
                }
                if (config.isAlertsEnabled()) {
                    // With no player tied to a silent break, the click target is the block's
                    // coordinates instead of a name.
                    int bx = pos.getX(), by = pos.getY(), bz = pos.getZ();
                    String msg = String.format("[GW] (%d, %d, %d) | %d breaks/%.0fs | %.0fm",
                            bx, by, bz, silentBurstTracker.getCount(), config.getSilentBurstWindowSeconds(), distFromMe);
                    // 静默也可点击传送
                    String tp = "/tp " + bx + " " + by + " " + bz;
                    MutableText clickableMsg = Text.literal(msg).formatted(Formatting.YELLOW)
                            .styled(style -> style.withClickEvent(new ClickEvent.RunCommand(tp))
                                    .withHoverEvent(new HoverEvent.ShowText(
                                            Text.literal("Click to teleport to " + bx + " " + by + " " + bz).formatted(Formatting.GRAY))));
                    client.player.sendMessage(clickableMsg, false);
                }
            }
        }
    }

    /**
     * Skips the local player and whitelisted names and compares squared distances, so no square
     * root is taken. A player exactly on the radius counts, a tie keeps the player iterated first,
     * and null is returned when nobody qualifies.
     */
    private PlayerEntity findNearestNonWhitelistedPlayer(MinecraftClient client, BlockPos pos, double radius) {
        List<AbstractClientPlayerEntity> players = client.world.getPlayers();
        AbstractClientPlayerEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        double bx = pos.getX() + 0.5, by = pos.getY() + 0.5, bz = pos.getZ() + 0.5;
        for (AbstractClientPlayerEntity player : players) {
            if (player == client.player) continue;
            if (config.isWhitelisted(player.getName().getString())) continue;
            double dist = player.squaredDistanceTo(bx, by, bz);
            if (dist <= radius * radius && dist < nearestDist) {
                nearestDist = dist;
                nearest = player;
            }
        }
        return nearest;
    }

    /** 检查附近是否有白名单玩家（用于抑制静默 beam） */
    private boolean isWhitelistedPlayerNearBlock(MinecraftClient client, BlockPos pos, double radius) {
        // Returns on the first whitelisted player found within the radius; the local player is
        // never counted as that player, even when whitelisted.
        List<AbstractClientPlayerEntity> players = client.world.getPlayers();
        double bx = pos.getX() + 0.5, by = pos.getY() + 0.5, bz = pos.getZ() + 0.5;
        double radiusSq = radius * radius;
        for (AbstractClientPlayerEntity player : players) {
            if (player == client.player) continue;
            if (!config.isWhitelisted(player.getName().getString())) continue;
            double dist = player.squaredDistanceTo(bx, by, bz);
            if (dist <= radiusSq) return true;
        }
        return false;
    }

    /** 获取时间窗口内红色警报最多的玩家（DEM 用） */
    public String getTopRedAlertPlayer() {
        // Pruning happens during the scan, so calling this also trims the history. With a 60 s
        // window, alerts at 70 s and 30 s ago leave a count of 1. Ties keep the player iterated
        // first, and null means no alerts remain.
        long now = System.currentTimeMillis();
        long windowMs = (long) (config.getDemWindowSeconds() * 1000);
        String topPlayer = null;
        int topCount = 0;
        for (var entry : redAlertHistory.entrySet()) {
            List<Long> times = entry.getValue();
            // 清理过期记录
            times.removeIf(t -> now - t > windowMs);
            int count = times.size();
            if (count > topCount) {
                topCount = count;
                topPlayer = entry.getKey();
            }
        }
        // 清理空 key
        redAlertHistory.entrySet().removeIf(e -> e.getValue().isEmpty());
        // Names whose every alert has expired were dropped just above, so the map shrinks when
        // players stop alerting.
        return topPlayer;
    }

    /**
     * Counts events in a fixed window that opens at the first event after the previous window has
     * run out, and allows at most one alert per window.
     */
    private static class BurstTracker {
        /**
         * A start of 0 makes the first recordBreak always open a new window, since the current
         * time minus 0 exceeds any practical window.
         */
        private long windowStart = 0;
        private int count = 0;
        private boolean alerted = false;

        void recordBreak(long windowMs) {
            long now = System.currentTimeMillis();
            // Starting a new window also clears the alerted flag, which is what allows a fresh
            // alert in the next burst.
            if (now - windowStart > windowMs) {
                windowStart = now;
                count = 1;
                alerted = false;
            } else {
                count++;
            }
        }

        /**
         * The check uses >= and not ==, so a threshold of 1 alerts on the very first break of a
         * window.
         */
        boolean shouldAlert(int threshold) {
            return count >= threshold && !alerted;
        }

        void markAlerted() { alerted = true; }
        int getCount() { return count; }
    }
}
