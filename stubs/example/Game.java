/*
 * Builds one test world: sets the side, makes fresh Forge and mod event buses, constructs the mod,
 * registers its subscribers for that side and posts client setup on a client. It then puts the
 * local player in a client level, gives the server player the same UUID and makes it the channel's
 * player. press and tick post the Forge events the mod listens to.
 */
package example;

import com.obrito.simplysneak.MobTargetingHandler;
import com.obrito.simplysneak.SimplySneak;
import com.obrito.simplysneak.SimplySneakClient;
import com.obrito.simplysneak.networking.SimplySneakNetworking;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Stand-in for the game and Forge's mod loader: loads the mod as the loader does, then joins a
 * single-player world with the local player and its twin on the server.
 */
public class Game {
    public final Minecraft minecraft = new Minecraft();
    public final LocalPlayer player = new LocalPlayer();
    public final ServerPlayer serverPlayer = new ServerPlayer();

    public Game(Dist dist) {
        FMLEnvironment.dist = dist;
        MinecraftForge.EVENT_BUS = new EventBus();
        FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext();
        EventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        new SimplySneak();
        // Only these two classes are registered, found by their EventBusSubscriber annotation;
        // Forge instead finds every annotated class of the mod by scanning.
        for (Class<?> subscriber : List.of(SimplySneakClient.class, MobTargetingHandler.class)) {
            Mod.EventBusSubscriber on = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (List.of(on.value()).contains(dist)) {
                (on.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : modBus).register(subscriber);
            }
        }
        // Posted after registration, so client setup handlers are already listening.
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());

        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91073_.m_6907_().add(player);
        minecraft.f_91074_ = player;
        player.onGround = true;
        // Shared UUID so the server's status, keyed by UUID, refers to the player the client
        // moves.
        serverPlayer.uuid = player.uuid;
        SimplySneakNetworking.CHANNEL.player = serverPlayer;
    }

    /** The key goes down, then up, each time with an InputEvent.Key. */
    public void press(KeyMapping key) {
        // Going down queues one click, and each InputEvent.Key lets the mod react to the key's
        // state.
        key.setDown(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
        key.setDown(false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }

    public void tick() {
        // Only the client player is ticked; in the game Forge also posts these events for each
        // server player.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /** The last key of the game's key list. */
    public KeyMapping lastKey() {
        KeyMapping[] keys = minecraft.f_91066_.f_92059_;
        return keys[keys.length - 1];
    }

    /** The names of the animations on the player's layer 0. */
    public List<String> animations() {
        return PlayerAnimationAccess.getPlayerAnimLayer(player).layers.getOrDefault(0, List.of()).stream()
                .map(layer -> layer.data.name).toList();
    }
}
