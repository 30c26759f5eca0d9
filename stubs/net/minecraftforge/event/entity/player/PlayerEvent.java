package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Forge's PlayerEvent, posted by the game's part. */
public class PlayerEvent {
    /**
     * Forge's PlayerEvent extends LivingEvent; this stub extends nothing.
     */
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }
}
