package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** Stand-in for Minecraft's client: its options, and the level and player that the game's part sets. */
public class Minecraft {
    private static Minecraft instance;
    /** options */
    public final Options f_91066_ = new Options();
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }
}
