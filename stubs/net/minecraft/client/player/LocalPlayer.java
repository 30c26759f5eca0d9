package net.minecraft.client.player;

/** Stand-in for Minecraft's LocalPlayer: the client's own player, with its movement input. */
public class LocalPlayer extends AbstractClientPlayer {
    /** input */
    public final Input f_108618_ = new Input();
}
