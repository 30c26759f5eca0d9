package net.minecraftforge.fml.event.lifecycle;

/** Stand-in for Forge's FMLClientSetupEvent, posted on the mod bus once a client has loaded the mod. */
public class FMLClientSetupEvent {}
