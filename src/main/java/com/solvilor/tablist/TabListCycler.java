package com.solvilor.tablist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.client.network.PlayerListEntry;
import net.minecraft.text.Text;
import net.minecraft.util.Formatting;

/**
 * Cycles through the player list (tab) and teleports the local player to each
 * listed name via "/tp <name>", one player per key press.  The last cycled
 * name is also available for a quick teleport back.
 */
public final class TabListCycler {
    private TabListCycler() {}

    /**
     * Starts at -1 so the first forward cycle lands on index 0. This static state persists across
     * calls until the game restarts.
     */
    private static int index = -1;
    private static String lastName = null;

    /**
     * Presses inside the window are dropped, not queued. For example, presses at 0 ms and 50 ms
     * send only one command.
     */
    private static final long COMMAND_COOLDOWN_MS = 75;
    private static long lastCommandTime = 0;

    private static boolean canSendCommand() {
        long now = System.currentTimeMillis();
        if (now - lastCommandTime < COMMAND_COOLDOWN_MS) return false;
        // The timestamp advances only when a command is allowed, so rejected presses do not extend
        // the cooldown.
        lastCommandTime = now;
        return true;
    }

    /** Cycle to the next player in the tab list. */
    public static void cycleForward() {
        cycle(1);
    }

    /** Cycle to the previous player in the tab list. */
    public static void cycleBackward() {
        cycle(-1);
    }

    /** Re-teleport to the last player we cycled to. */
    public static void tpToLast() {
        MinecraftClient client = MinecraftClient.getInstance();
        if (client.player == null || client.getNetworkHandler() == null) return;

        if (lastName == null) {
            client.player.sendMessage(Text.literal("[GW] No cycled player yet").formatted(Formatting.GRAY), true);
            return;
        }
        // The "no cycled player" feedback comes before this check, so that message is never
        // throttled.
        if (!canSendCommand()) return;

        client.player.networkHandler.sendChatCommand("tp " + lastName);
        client.player.sendMessage(Text.literal("[GW] /tp " + lastName + " (last cycled)").formatted(Formatting.AQUA), true);
    }

    private static void cycle(int direction) {
        MinecraftClient client = MinecraftClient.getInstance();
        if (client.player == null || client.getNetworkHandler() == null) return;

        List<String> names = collectNames(client.getNetworkHandler());
        if (names.isEmpty()) {
            client.player.sendMessage(Text.literal("[GW] Tab list is empty").formatted(Formatting.GRAY), true);
            return;
        }
        // The empty-list message is shown before the cooldown check, so it always appears.
        if (!canSendCommand()) return;

        // If we have a lastName, jump to its position so cycling continues naturally
        if (lastName != null) {
            // The tab list can change between presses, so the index is found again by name. If the
            // name is gone, the old index is reused and the wrap below brings it back into range.
            int found = names.indexOf(lastName);
            if (found >= 0) index = found;
        }

        index += direction;
        // Wraps at both ends. With 4 names, forward from 3 goes to 0 and backward from 0 goes to
        // 3.
        if (index < 0) index = names.size() - 1;
        if (index >= names.size()) index = 0;

        String target = names.get(index);
        lastName = target;

        client.player.networkHandler.sendChatCommand("tp " + target);
        client.player.sendMessage(
                Text.literal("[GW] Cycled -> /tp " + target + "  (" + (index + 1) + "/" + names.size() + ")")
                        .formatted(Formatting.AQUA), true);
    }

    private static List<String> collectNames(ClientPlayNetworkHandler handler) {
        List<String> names = new ArrayList<>();
        for (PlayerListEntry entry : handler.getPlayerList()) {
            // Entries with no profile, no name or a blank name are left out.
            if (entry.getProfile() != null && entry.getProfile().name() != null) {
                String name = entry.getProfile().name();
                if (!name.isBlank()) names.add(name);
            }
        }
        // A case-insensitive sort gives the same order on every press, so an index keeps pointing
        // at the same player. Names differing only in case keep their tab-list order, because the
        // sort is stable.
        names.sort(Comparator.comparing(String::toLowerCase));
        return names;
    }
}
