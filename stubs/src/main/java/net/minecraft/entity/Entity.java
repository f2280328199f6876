// Stand-in for Minecraft's Entity (see README): an id, a name and a position.
package net.minecraft.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.text.Text;
import net.minecraft.util.math.Vec3d;

public class Entity {
    private final int id;
    private final String name;
    private final UUID uuid;
    private Vec3d pos = new Vec3d(0, 0, 0);

    /**
     * The UUID is made from the name, as an offline server makes it.
     */
    public Entity(int id, String name) {
        this.id = id;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public int getId() { return id; }
    public UUID getUuid() { return uuid; }
    public Text getName() { return Text.literal(name); }
    public Vec3d getPos() { return pos; }

    public void setPosition(double x, double y, double z) {
        pos = new Vec3d(x, y, z);
    }

    public double squaredDistanceTo(double x, double y, double z) {
        double dx = pos.x - x, dy = pos.y - y, dz = pos.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
