package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

/** Stand-in for Forge's MinecraftForge: the game's event bus, which the game's part sets anew for each game. */
public class MinecraftForge {
    public static EventBus EVENT_BUS = new EventBus();
}
