// Stand-in for Fabric API's FabricClientCommandSource (see README).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.MinecraftClient;
import net.minecraft.text.Text;

/** Who runs a client command: the local player. */
public class FabricClientCommandSource {
    /** Shown in the local player's chat. */
    public void sendFeedback(Text message) {
        MinecraftClient.getInstance().player.sendMessage(message, false);
    }
}
