package net.minecraft.world.entity;

/** Stand-in for Minecraft's Pose. */
public enum Pose { STANDING, CROUCHING }
