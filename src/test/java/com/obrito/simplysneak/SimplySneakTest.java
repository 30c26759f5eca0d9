/*
 * Tests the mod end to end through the example Game, which loads the mod as the loader would, by
 * driving it with key presses, player ticks, packets and Forge events. Each test checks some of
 * these: the client crouch flag, the pose, speed and animation layer, the server's crouch status,
 * monster targeting and the config file. Static state outlives a Game, so startGame clears the
 * client flag and the cached config, and nested tests that loop over cases call it again for each
 * case.
 */
package com.obrito.simplysneak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrito.simplysneak.networking.SimplySneakNetworking;
import com.obrito.simplysneak.networking.SimplySneakNetworking.StartCrouchPacket;
import com.obrito.simplysneak.networking.SimplySneakNetworking.StopCrouchPacket;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import example.Game;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Loads the mod as the game does, through the example's Game, and drives it with events. */
class SimplySneakTest {
    private static final Path CONFIG_FILE = Path.of("config", "SimplySneakConfig.json");
    private static final ResourceLocation HIDING = new ResourceLocation("simplysneak", "hiding");

    private Game game;
    private SimplySneakConfig config;
    private Options options;

    @BeforeEach
    void startGame() throws Exception {
        // The client's crouch flag is static, so without this reset a crouch from one test would
        // carry into the next.
        setStatic(SimplySneakClient.class, "isCrouching", false);
        // With no file the config falls back to defaults and writes them out, which the
        // missing-config test then reads.
        config = loadConfig(null);
        // Each Game replaces Forge's event bus and the mod bus, so handlers from an earlier Game
        // no longer receive events.
        game = new Game(Dist.CLIENT);
        options = game.minecraft.f_91066_;
    }

    /** Writes the config file (deletes it for null) and loads the config anew. */
    private static SimplySneakConfig loadConfig(String text) throws Exception {
        if (text == null) Files.deleteIfExists(CONFIG_FILE);
        else Files.writeString(CONFIG_FILE, text);
        // getConfig keeps one instance; clearing it makes the next call read the file again.
        setStatic(SimplySneakConfig.class, "instance", null);
        return SimplySneakConfig.getConfig();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void crouch() {
        // In the default toggle mode a press starts the crouch; the tick then runs the per-tick
        // handlers.
        game.press(game.lastKey());
        game.tick();
    }

    private boolean serverSaysCrouching() {
        // The server's record is keyed by UUID, and Game gives the server player the local
        // player's UUID.
        return SneakStatus.get(game.serverPlayer.m_20148_());
    }

    /** Whether a monster at the given distance keeps the player it picks. */
    private boolean keepsTarget(MobCategory category, double distance, LivingEntity target) {
        // The mob stands distance blocks along x from the target; with equal y and z, Entity's
        // distance is just that offset.
        Mob mob = new Mob(new EntityType(category));
        mob.x = target.x + distance;
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(mob, target);
        MinecraftForge.EVENT_BUS.post(event);
        // A handler that drops the target changes the new target, so anything but the same player
        // counts as lost.
        return event.getNewTarget() == target;
    }

    @Test
    void theModRegistersItsPacketsAndOnAClientItsClientHandlers() {
        // The packet names no one, yet the server marks the sender.
        SimplySneakNetworking.CHANNEL.sendToServer(new StartCrouchPacket("", HIDING));
        assertTrue(serverSaysCrouching());
        // Four movement keys from Options plus the crouch key.
        assertEquals(5, options.f_92059_.length);

        // A dedicated server load leaves out the client handlers, so client setup posted by hand
        // adds no key and the list stays at four.
        game = new Game(Dist.DEDICATED_SERVER);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        assertEquals(4, game.minecraft.f_91066_.f_92059_.length);
    }

    @Test
    void theCrouchKeyIsZInGameInTheMovementCategoryAndLastInTheKeyList() {
        KeyMapping key = game.lastKey();
        assertEquals("Crouch", key.name);
        assertEquals(GLFW.GLFW_KEY_Z, key.key.code());
        assertEquals(KeyConflictContext.IN_GAME, key.context);
        assertEquals("key.categories.movement", key.category);
        // Forward is still first, so the crouch key was appended, not inserted.
        assertSame(options.f_92085_, options.f_92059_[0]);
    }

    @Test
    void eachPressTogglesTheCrouchAndStopsTheAnimation() {
        crouch();
        assertTrue(SimplySneakClient.isCrouching());
        assertEquals(Pose.CROUCHING, game.player.m_20089_());
        assertEquals(List.of("hiding"), game.animations());

        // No tick follows: the press itself ends the crouch, stands the player up and removes the
        // animation.
        game.press(game.lastKey());
        assertFalse(SimplySneakClient.isCrouching());
        assertEquals(Pose.STANDING, game.player.m_20089_());
        assertEquals(List.of(), game.animations());
    }

    @Test
    void holdToCrouchCrouchesWhileTheKeyIsDown() {
        // In hold mode the crouch follows whether the key is down at the tick.
        config.holdToCrouch = true;
        game.lastKey().setDown(true);
        game.tick();
        assertTrue(SimplySneakClient.isCrouching());
        assertEquals(Pose.CROUCHING, game.player.m_20089_());

        game.lastKey().setDown(false);
        game.tick();
        assertFalse(SimplySneakClient.isCrouching());
        assertEquals(Pose.STANDING, game.player.m_20089_());

        // The game's own Shift sneak keeps its pose.
        game.player.shiftKeyDown = true;
        // Shift held and pose set as the game would; the tick must not stand this player up,
        // though the crouch key is up.
        game.player.m_20124_(Pose.CROUCHING);
        game.tick();
        assertEquals(Pose.CROUCHING, game.player.m_20089_());
    }

    @Test
    void vanillaCrouchFollowsShiftAndLeavesPoseAndSpeedAlone() {
        // Shift drives the crouch flag while pose and speed are left to the game; the second flag
        // keeps animations off.
        config.useVanillaCrouch = true;
        config.removeAnimationsForVanillaCrouch = true;
        game.player.shiftKeyDown = true;
        game.player.m_20334_(0.3, 0, 0.3);
        game.tick();
        assertTrue(SimplySneakClient.isCrouching());
        assertEquals(Pose.STANDING, game.player.m_20089_());
        assertEquals(0.3, game.player.m_20184_().f_82479_);
        assertEquals(List.of(), game.animations());

        game.player.shiftKeyDown = false;
        game.tick();
        assertFalse(SimplySneakClient.isCrouching());
    }

    @Test
    void crouchingOnTheGroundScalesOnlyXAndZ() {
        game.press(game.lastKey());
        // Toggle crouch on the ground: 0.3 times the default multiplier 0.01 gives 0.003, -0.2
        // gives -0.002, and the vertical 0.5 is untouched.
        game.player.m_20334_(0.3, 0.5, -0.2);
        game.tick();
        assertEquals(0.003, game.player.m_20184_().f_82479_, 1e-9);
        assertEquals(0.5, game.player.m_20184_().f_82480_);
        assertEquals(-0.002, game.player.m_20184_().f_82481_, 1e-9);

        // In the air the pose goes back to standing and the speed is not scaled again, staying
        // 0.003.
        game.player.onGround = false;
        game.tick();
        assertEquals(0.003, game.player.m_20184_().f_82479_, 1e-9);
        assertEquals(Pose.STANDING, game.player.m_20089_());
    }

    @Test
    void sprintingEndsTheCrouch() {
        crouch();
        game.player.sprinting = true;
        game.tick();
        assertFalse(SimplySneakClient.isCrouching());
        assertEquals(Pose.STANDING, game.player.m_20089_());
        assertFalse(serverSaysCrouching());
    }

    @Test
    void movementKeysPickTheAnimationAndTheServerIsTold() {
        // Back held alone picks backcreepwalk, and the crouch start reaches the server.
        options.f_92087_.setDown(true);
        crouch();
        assertEquals(List.of("backcreepwalk"), game.animations());
        assertTrue(serverSaysCrouching());

        options.f_92087_.setDown(false);
        game.tick();
        assertEquals(List.of("hiding"), game.animations());
    }

    @Test
    void theServerMarksTheSenderAndEchoesToAllClients() {
        // The server ignores the name in the packet and marks the sending player; its echo plays
        // on the local player.
        SimplySneakNetworking.CHANNEL.sendToServer(new StartCrouchPacket("someone else", HIDING));
        assertTrue(serverSaysCrouching());
        assertEquals(List.of("hiding"), game.animations());

        SimplySneakNetworking.CHANNEL.sendToServer(new StopCrouchPacket("someone else"));
        assertFalse(serverSaysCrouching());
        assertEquals(List.of(), game.animations());
    }

    @Test
    void aMonsterLosesACrouchingPlayerBeyondTheSpottedRadius() {
        crouch();
        // With the default radius of 5, a monster 6 blocks away loses the crouching player and one
        // 4 away keeps it.
        assertFalse(keepsTarget(MobCategory.MONSTER, 6, game.serverPlayer));
        assertTrue(keepsTarget(MobCategory.MONSTER, 4, game.serverPlayer));
    }

    @Test
    void logoutDropsThePlayersCrouchEntry() {
        crouch();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(game.serverPlayer));
        assertFalse(serverSaysCrouching());
    }

    @Test
    void aMissingConfigIsWrittenWithDefaultsAndNotesAndReadBack() throws Exception {
        String written = Files.readString(CONFIG_FILE);
        assertTrue(written.contains("-SpottedRadius:"));
        assertTrue(written.contains("\"spottedRadius\": 5.0"));

        // Replaces every 5.0 in the text, checking that edits to the file are read back.
        assertEquals(7.5, loadConfig(written.replace("5.0", "7.5")).spottedRadius);
    }

    @Nested
    class CrouchModes {
        @Test
        void onlyToggleModeListensToPresses() throws Exception {
            for (Consumer<SimplySneakConfig> mode : List.<Consumer<SimplySneakConfig>>of(
                    c -> c.holdToCrouch = true, c -> c.useVanillaCrouch = true)) {
                // BeforeEach runs once per test, so each mode gets its own fresh game and config
                // here.
                startGame();
                mode.accept(config);
                game.press(game.lastKey());
                assertFalse(SimplySneakClient.isCrouching());
            }
        }

        @Test
        void switchingToHoldModeWithTheKeyUpEndsAToggledCrouch() {
            crouch();
            // The key is up, so the next hold-mode tick ends the crouch a press began and removes
            // its animation.
            config.holdToCrouch = true;
            game.tick();
            assertFalse(SimplySneakClient.isCrouching());
            assertEquals(List.of(), game.animations());
        }

        @Test
        void toggleModeLeavesTheGamesOwnCrouchPoseAlone() {
            // The game's own crouch pose with the mod's crouch off; the toggle-mode tick must keep
            // it.
            game.player.m_20124_(Pose.CROUCHING);
            game.tick();
            assertEquals(Pose.CROUCHING, game.player.m_20089_());
        }

        @Test
        void vanillaModeAnimatesAndDoesNotStopOnShift() {
            // Without removeAnimationsForVanillaCrouch the animation plays, and Shift, the trigger
            // here, does not end the crouch.
            config.useVanillaCrouch = true;
            game.player.shiftKeyDown = true;
            game.tick();
            assertTrue(SimplySneakClient.isCrouching());
            assertEquals(List.of("hiding"), game.animations());
        }
    }

    @Nested
    class StopConditions {
        /**
         * configKey turns one stop option on or off; happen sets the player state that should end
         * the crouch.
         */
        private record Stop(Consumer<Boolean> configKey, Runnable happen) {}

        @Test
        void eachConditionEndsTheCrouchOnlyWhileItsConfigKeyIsOn() throws Exception {
            for (Stop stop : List.of(
                    new Stop(on -> config.stopCrouchingIfSprinting = on, () -> game.player.sprinting = true),
                    new Stop(on -> config.stopCrouchingIfJumping = on, () -> game.player.f_108618_.f_108572_ = true),
                    new Stop(on -> config.stopCrouchingIfSneaking = on, () -> game.player.shiftKeyDown = true),
                    new Stop(on -> config.stopCrouchingIfHurt = on, () -> game.player.f_20916_ = 10))) {
                // Off first, then on: with the option off the crouch and its animation survive,
                // with it on both end on the next tick.
                for (boolean on : new boolean[] {false, true}) {
                    startGame();
                    stop.configKey().accept(on);
                    crouch();
                    stop.happen().run();
                    game.tick();
                    assertEquals(!on, SimplySneakClient.isCrouching());
                    assertEquals(on ? List.of() : List.of("hiding"), game.animations());
                }
            }
        }
    }

    @Nested
    class Animations {
        @Test
        void theMovementKeysPickOneAnimation() {
            crouch();
            // Case 2 shows forward beats back, case 1 that back with right still gives
            // backcreepwalk, and the last that no key gives hiding.
            KeyMapping[][] held = {{options.f_92085_, options.f_92086_}, {options.f_92087_, options.f_92088_},
                    {options.f_92085_, options.f_92087_}, {options.f_92085_}, {options.f_92086_}, {}};
            List<String> expected = List.of("creepwalk", "backcreepwalk", "creepwalk", "creepwalk", "creepwalk", "hiding");
            for (int i = 0; i < held.length; i++) {
                for (KeyMapping key : held[i]) key.setDown(true);
                game.tick();
                assertEquals(List.of(expected.get(i)), game.animations(), "case " + i);
                for (KeyMapping key : held[i]) key.setDown(false);
            }
        }

        @Test
        void theSameAnimationIsNotStartedTwice() {
            crouch();
            // Compared by identity: a second tick with the same keys must keep this layer, not
            // start the animation anew.
            Object layer = PlayerAnimationAccess.getPlayerAnimLayer(game.player).layers.get(0).get(0);
            game.tick();
            assertSame(layer, PlayerAnimationAccess.getPlayerAnimLayer(game.player).layers.get(0).get(0));
        }

        @Test
        void packetsForAnUnknownPlayerOrAnimationAreDropped() {
            String self = game.player.m_20148_().toString();
            // A random UUID matches no player in the client level, so nothing plays.
            SimplySneakNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), new StartCrouchPacket(UUID.randomUUID().toString(), HIDING));
            assertEquals(List.of(), game.animations());

            SimplySneakNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), new StartCrouchPacket(self, HIDING));
            // An id with no animation file is dropped and leaves the running hiding animation in
            // place.
            SimplySneakNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new StartCrouchPacket(self, new ResourceLocation("simplysneak", "missing")));
            assertEquals(List.of("hiding"), game.animations());
        }
    }

    @Nested
    class Targeting {
        @Test
        void onlyMonstersBeyondTheRadiusLoseACrouchingPlayer() {
            assertTrue(keepsTarget(MobCategory.MONSTER, 20, game.serverPlayer), "standing player");
            crouch();
            // At exactly 5 the player is kept, so only a distance strictly above the radius loses
            // it.
            assertTrue(keepsTarget(MobCategory.MONSTER, 5, game.serverPlayer), "exactly at the radius");
            assertTrue(keepsTarget(MobCategory.CREATURE, 20, game.serverPlayer), "not a monster");
            // The target is a creature, not a player, so even a far monster keeps it.
            assertTrue(keepsTarget(MobCategory.MONSTER, 20, new Mob(new EntityType(MobCategory.CREATURE))), "not a player");
        }
    }

    @Nested
    class Config {
        @Test
        void absentKeysKeepTheirDefaults() throws Exception {
            // A line comment inside the JSON is accepted, and keys not in the file keep their
            // defaults.
            SimplySneakConfig loaded = loadConfig("{\n  // a comment\n  \"holdToCrouch\": true\n}\n");
            assertTrue(loaded.holdToCrouch);
            assertEquals(5.0, loaded.spottedRadius);
            assertEquals(0.01, loaded.crouchSpeedMultiplier);
            assertTrue(loaded.stopCrouchingIfHurt);
        }

        @Test
        void badJsonKeepsTheDefaultsAndLeavesTheFileAlone() throws Exception {
            // Truncated JSON: even the 9.0 before the break is not taken, and the file is not
            // rewritten.
            String bad = "{ \"spottedRadius\": 9.0, \"holdToCrouch\": \n";
            SimplySneakConfig loaded = loadConfig(bad);
            assertEquals(5.0, loaded.spottedRadius);
            assertFalse(loaded.holdToCrouch);
            assertEquals(bad, Files.readString(CONFIG_FILE));
        }
    }
}
