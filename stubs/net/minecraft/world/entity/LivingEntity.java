package net.minecraft.world.entity;

/** Stand-in for Minecraft's LivingEntity. */
public class LivingEntity extends Entity {
    /** hurtTime: ticks left of the hurt flash, set by the game's part. */
    public int f_20916_;
}
