package net.minecraftforge.api.distmarker;

/** Stand-in for Forge's Dist: which kind of game runs. */
public enum Dist { CLIENT, DEDICATED_SERVER }
