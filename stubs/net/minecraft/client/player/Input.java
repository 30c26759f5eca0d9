package net.minecraft.client.player;

/** Stand-in for Minecraft's Input, set by the game's part. */
public class Input {
    /** jumping */
    public boolean f_108572_;
}
