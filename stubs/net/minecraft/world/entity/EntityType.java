package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType; its component m_20674_ is getCategory. */
public record EntityType(MobCategory m_20674_) {}
