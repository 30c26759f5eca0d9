package com.obrito.simplysneak;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes sure a player who is crouching *doesn’t* get targeted
 * by hostile mobs from too far away. When a monster picks a
 * crouching player as its new target, the target is cleared if
 * the player is further than “spottedRadius” blocks.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MobTargetingHandler {

    /**
     * Drops the player's crouch entry on logout so the map keeps only players who are online.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        SneakStatus.clear(e.getEntity().m_20148_());
    }

    /**
     * Only acts when a monster picks a crouching player. Within spottedRadius the target stands;
     * beyond it the target is cleared.
     */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent e) {
        // 1) Only Mobs are handled
        if (!(e.getEntity() instanceof Mob mob)) return;

        // 2) Only monsters (the “hostile” MobCategory) should care about stealth
        if (mob.m_6095_().m_20674_() != MobCategory.MONSTER) return;

        // 3) Only consider *player* targets that are crouching
        if (!(e.getNewTarget() instanceof Player player)) return;
        // Reads the server-side crouch state, keyed by the player's UUID.
        if (!SneakStatus.get(player.m_20148_())) return;

        // 4) measure range from mob → player, cancel if too far
        double dist = mob.m_20270_(player);
        double spotted = SimplySneakConfig.getConfig().spottedRadius;
        // The check is strict, so a player exactly at the radius is still targeted. With a radius
        // of 5.0, a player 6 blocks away is dropped and one 5 blocks away is kept.
        if (dist > spotted) {
            e.setNewTarget(null);
        }
    }
}
