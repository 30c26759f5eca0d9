package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer: a player as the server sees it. */
public class ServerPlayer extends Player {}
