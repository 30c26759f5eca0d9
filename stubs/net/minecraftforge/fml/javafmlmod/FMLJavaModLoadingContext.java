package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;

/** Stand-in for Forge's FMLJavaModLoadingContext: the mod being loaded and its mod event bus, set by the game's part. */
public class FMLJavaModLoadingContext {
    public static FMLJavaModLoadingContext current = new FMLJavaModLoadingContext();
    private final EventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public EventBus getModEventBus() {
        return modEventBus;
    }
}
