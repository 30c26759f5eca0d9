package net.minecraft.world.entity;

/** Stand-in for Minecraft's Mob: a creature of some entity type. */
public class Mob extends LivingEntity {
    private final EntityType type;

    public Mob(EntityType type) {
        this.type = type;
    }

    /** getType */
    public EntityType m_6095_() {
        return type;
    }
}
