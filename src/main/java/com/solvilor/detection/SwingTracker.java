/*
 * Records, per player UUID, the tick of that player's last swing on a counter advanced by tick().
 * hasSwungWithinWindow compares this against the current count, so windows mean something in ticks
 * only if tick() is called once per client tick.
 */
package com.solvilor.detection;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SwingTracker {
    private final AtomicLong tickCounter = new AtomicLong(0);
    private final Map<UUID, Long> lastSwingTick = new ConcurrentHashMap<>();

    public void tick() { tickCounter.incrementAndGet(); }

    public void recordSwing(UUID playerUuid) {
        lastSwingTick.put(playerUuid, tickCounter.get());
    }

    public boolean hasSwungWithinWindow(UUID playerUuid, int windowTicks) {
        Long lastSwing = lastSwingTick.get(playerUuid);
        if (lastSwing == null) return false;
        long currentTick = tickCounter.get();
        // A swing at tick 100 with a window of 2 matches at ticks 100 to 102 and fails from tick
        // 103 on.
        return (currentTick - lastSwing) <= windowTicks;
    }

    public void cleanup() {
        long currentTick = tickCounter.get();
        // Entries older than 200 ticks are dropped, so a window longer than 200 ticks could miss
        // swings that have already been pruned.
        lastSwingTick.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > 200);
    }
}
