// Stand-in for Minecraft's Block (see README).
package net.minecraft.block;

import net.minecraft.text.MutableText;
import net.minecraft.text.Text;
import net.minecraft.util.Identifier;

public class Block {
    private final Identifier id;

    public Block(Identifier id) {
        this.id = id;
    }

    public Identifier getId() { return id; }

    /**
     * The name as the game shows it in English: oak_log is "Oak Log".
     */
    public MutableText getName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.path().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Text.literal(name.toString());
    }
}
