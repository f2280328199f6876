package com.solvilor.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session's log of broken blocks, in memory, oldest first. Entries are added from the packet
 * handler while commands read them, so the list is safe for another thread.
 */
public class GriefLog {
    private final List<GriefLogEntry> entries = new CopyOnWriteArrayList<>();

    public void addEntry(GriefLogEntry entry) { entries.add(entry); }

    /**
     * A copy, so its size and indexes stay fixed while entries are added.
     */
    public List<GriefLogEntry> getEntries() { return List.copyOf(entries); }

    public void clear() { entries.clear(); }

    public int size() { return entries.size(); }
}
