package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;

/** Stand-in for Minecraft's client level: the players in it, added by the game's part. */
public class ClientLevel {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    /** players */
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }
}
