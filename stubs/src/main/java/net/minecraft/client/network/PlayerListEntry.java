// Stand-in for Minecraft's PlayerListEntry (see README): one name in the tab list.
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;

public class PlayerListEntry {
    private final GameProfile profile;

    public PlayerListEntry(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() { return profile; }
}
