/*
 * Plays a short single-player session through Game and prints, after each step, the client pose
 * and animation and the server's crouch status: crouching with forward held, monsters picking the
 * player, letting go, toggling off and on again, and logging out.
 */
package example;

import com.obrito.simplysneak.SneakStatus;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/** A short single-player session on the stand-ins, printing what the mod does at each step. */
public class Example {

    public static void main(String[] args) {
        Game game = new Game(Dist.CLIENT);
        KeyMapping crouch = game.lastKey();
        System.out.println("Key added last: " + crouch.name + " (" + crouch.category + ", GLFW key " + crouch.key.code() + ")");

        game.press(crouch);
        game.minecraft.f_91066_.f_92085_.setDown(true);
        game.tick();
        print(game, "Crouch pressed, forward held");

        Mob zombie = new Mob(new EntityType(MobCategory.MONSTER));
        // The player stays at x 0, so the monster is 12 and then 3 blocks away; with the default
        // radius of 5 the first should lose the crouching player and the second keep it.
        for (double distance : new double[] {12, 3}) {
            zombie.x = distance;
            LivingChangeTargetEvent event = new LivingChangeTargetEvent(zombie, game.serverPlayer);
            MinecraftForge.EVENT_BUS.post(event);
            System.out.println("A monster " + distance + " blocks away picks the player: "
                    + (event.getNewTarget() == null ? "target lost" : "target kept"));
        }

        game.minecraft.f_91066_.f_92085_.setDown(false);
        game.tick();
        print(game, "Forward let go");

        // The second press ends the toggled crouch and the third starts it again.
        game.press(crouch);
        game.tick();
        print(game, "Crouch pressed again");

        game.press(crouch);
        game.tick();
        print(game, "Crouch pressed once more");
        // Logout is a server event, so it clears the server status with no tick.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(game.serverPlayer));
        print(game, "Logged out");

        System.out.println("Config file: " + FMLPaths.CONFIGDIR.get().resolve("SimplySneakConfig.json"));
    }

    private static void print(Game game, String step) {
        System.out.println(step + ": pose " + game.player.m_20089_() + ", animation " + game.animations()
                + ", server crouch status " + SneakStatus.get(game.serverPlayer.m_20148_()));
    }
}
