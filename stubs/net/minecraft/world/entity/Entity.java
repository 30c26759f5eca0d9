/*
 * Plain public fields stand in for state that Minecraft keeps in synced entity data, such as the
 * pose and the shift and sprint flags; here each reads back exactly what was set, with no game
 * logic behind it.
 */
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Entity. The game's part sets the public fields. */
public class Entity {
    public UUID uuid = UUID.randomUUID();
    public double x, y, z;
    public boolean shiftKeyDown, sprinting, onGround;
    private Pose pose = Pose.STANDING;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }
}
