// Stand-in for Minecraft's ClientPlayerEntity (see README): the local player; what it is shown is
// printed on standard output.
package net.minecraft.client.network;

import java.util.Locale;

import net.minecraft.text.ClickEvent;
import net.minecraft.text.HoverEvent;
import net.minecraft.text.Style;
import net.minecraft.text.Text;

public class ClientPlayerEntity extends AbstractClientPlayerEntity {
    public final ClientPlayNetworkHandler networkHandler;

    public ClientPlayerEntity(int id, String name, ClientPlayNetworkHandler networkHandler) {
        super(id, name);
        this.networkHandler = networkHandler;
    }

    /**
     * Prints "[chat] (COLOUR) TEXT", or "[actionbar] ..." for an overlay, with the text's click
     * command and hover text.
     */
    public void sendMessage(Text message, boolean overlay) {
        Style style = message.getStyle();
        String colour = style.color() == null ? "white" : style.color().name().toLowerCase(Locale.ROOT);
        StringBuilder line = new StringBuilder(overlay ? "[actionbar] (" : "[chat] (")
                .append(colour).append(") ").append(message.getString());
        if (style.clickEvent() instanceof ClickEvent.RunCommand run) {
            line.append(" {click: ").append(run.command()).append('}');
        }
        if (style.hoverEvent() instanceof HoverEvent.ShowText show) {
            line.append(" {hover: ").append(show.value().getString()).append('}');
        }
        System.out.println(line);
    }
}
