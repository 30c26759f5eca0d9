package net.minecraftforge.client.event;

/** Stand-in for Forge's InputEvent, posted by the game's part. */
public class InputEvent {

    /** A key went down or up. */
    public static class Key extends InputEvent {}
}
