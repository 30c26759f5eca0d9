/*
 * Registers the mod's network packets on every side and, only when the game runs as a client, its
 * client handlers, which a dedicated server leaves out.
 */
package com.obrito.simplysneak;

import com.obrito.simplysneak.networking.SimplySneakNetworking;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The mod's main class, constructed by the mod loader.
 */
@Mod("simplysneak")
public class SimplySneak {

    public SimplySneak() {
        SimplySneakNetworking.register();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            SimplySneakClient.registerClient();
        }
    }
}
