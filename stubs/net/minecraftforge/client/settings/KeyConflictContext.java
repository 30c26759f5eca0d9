package net.minecraftforge.client.settings;

/** Stand-in for Forge's KeyConflictContext: where a key is active. */
public enum KeyConflictContext { IN_GAME }
