/*
 * Drives the client-side crouch through a Z key mapping added at client setup, a shared
 * isCrouching flag, and per-tick handling that sets the pose, slows horizontal motion, ends the
 * crouch on configured triggers and picks a layered animation. registerClient must run first: it
 * hooks setup on the mod bus and registers an instance on the Forge bus, and that instance
 * receives the key and tick events. In toggle mode onKeyPress flips the flag, while in hold or
 * vanilla mode onPlayerTick derives it each tick. playAnimation and stopCurrentAnimation keep the
 * instance's current animation in step with the animation layer and report changes to the server
 * with start and stop packets.
 */
package com.obrito.simplysneak;

import com.mojang.blaze3d.platform.InputConstants;
import com.obrito.simplysneak.networking.SimplySneakNetworking;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "simplysneak", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SimplySneakClient {

    /**
     * Created in onClientSetup; onKeyPress and the hold branch of onPlayerTick read it, so they
     * rely on setup having run.
     */
    private static KeyMapping crouchKey;
    /**
     * Static and read through isCrouching(); in each mode only that mode's branch and the stop
     * triggers write it.
     */
    private static boolean isCrouching = false;

    /**
     * IDs looked up in PlayerAnimationRegistry by playAnimation; the same ID goes to the server in
     * the start packet.
     */
    private static final ResourceLocation CREEPWALK_ANIMATION_ID = new ResourceLocation("simplysneak", "creepwalk");
    private static final ResourceLocation BACKCREEPWALK_ANIMATION_ID = new ResourceLocation("simplysneak", "backcreepwalk");
    private static final ResourceLocation HIDING_ANIMATION_ID = new ResourceLocation("simplysneak", "hiding");
    /**
     * Per-instance record of what this class put on layer 0; null means nothing is playing, which
     * lets stopCurrentAnimation skip both the removal and the packet.
     */
    private KeyframeAnimationPlayer currentAnimationPlayer;
    private ResourceLocation currentAnimationId = null;

    public static boolean isCrouching() {
        return isCrouching;
    }

    public static void registerClient() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(SimplySneakClient::onClientSetup);
        MinecraftForge.EVENT_BUS.register(new SimplySneakClient());
    }

    private static void onClientSetup(FMLClientSetupEvent event) {

        // Default key is Z in the movement category, active only in game.
        crouchKey = new KeyMapping("Crouch", KeyConflictContext.IN_GAME,InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_Z),"key.categories.movement");
        // The options' key array has a fixed length, so a copy with the new mapping appended
        // replaces it.
        Minecraft.m_91087_().f_91066_.f_92059_ = appendKeyBinding(Minecraft.m_91087_().f_91066_.f_92059_, crouchKey);
    }

    @SubscribeEvent
    public void onKeyPress(InputEvent.Key event) {
        // getConfig returns the cached instance, so this reads the settings loaded on first use.
        SimplySneakConfig config = SimplySneakConfig.getConfig();
        // If user has chosen vanilla crouch or direct hold-to-crouch, we handle in tick event
        // Otherwise, map the crouch key as a toggle
        if (config.useVanillaCrouch || config.holdToCrouch) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no player or level there is no world to crouch in, so the press is ignored.
        if (player == null || Minecraft.m_91087_().f_91073_ == null) return;

        if (crouchKey.m_90859_()) {
            // Toggle: false becomes true with the crouching pose, true becomes false with the
            // standing pose; either way the animation is dropped and the server is told to stop.
            isCrouching = !isCrouching;
            player.m_20124_(isCrouching ? Pose.CROUCHING : Pose.STANDING);
            // Force-stop the animation layer whenever toggled
            stopCurrentAnimation(player, true);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so each tick is handled once, and only the local player, whose
        // key and animation state live on this client.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof LocalPlayer player)) return;

        SimplySneakConfig config = SimplySneakConfig.getConfig();

        // 1) Determine crouch state based on config:
        if (config.useVanillaCrouch) {
            // Vanilla crouch = directly tie to Shift
            boolean vanillaSneak = player.m_6144_();
            // Vanilla mode only mirrors m_6144_ into the flag and leaves the pose to the game.
            if (vanillaSneak && !isCrouching) {
                isCrouching = true;
            }
            else if (!vanillaSneak && isCrouching) {
                isCrouching = false;
                stopCurrentAnimation(player, true);
            }
        } else if (config.holdToCrouch) {
            // Hold‐to‐crouch with your keybind instead of toggle
            boolean hold = crouchKey.m_90857_();
            // Hold mode acts on edges: the pose is written here when the key goes down or up, not
            // on every tick.
            if (hold && !isCrouching) {
                isCrouching = true;
                player.m_20124_(Pose.CROUCHING);
            } else if (!hold && isCrouching) {
                isCrouching = false;
                player.m_20124_(Pose.STANDING);
                stopCurrentAnimation(player, true);
            } else if (!hold && player.m_20089_() == Pose.CROUCHING) {
                // Key up and the game's own Shift sneak in place: leave its pose alone
                return;
            }
        } else {
            // Default toggle: If not crouching and pose is CROUCHING, just return
            if (!isCrouching && player.m_20089_() == Pose.CROUCHING) {
                // Toggle mode with the flag off but a crouching pose: returning skips step 5,
                // which would otherwise force standing over a crouch the game applied itself.
                return;
            }
        }

        // 2) If we’re (somehow) sneaking but not forced vanilla, force Pose
        if (isCrouching && !config.useVanillaCrouch) {
            // Rewritten every tick while crouching so the pose stays crouched even if something
            // else set it during the tick; vanilla mode keeps the game's own pose.
            player.m_20124_(Pose.CROUCHING);
        }

        // 3) “Stop crouching” conditions: sprinting, jumping, Shift sneak (non‐vanilla)
        boolean jumping = config.stopCrouchingIfJumping && player.f_108618_.f_108572_;
        boolean sprinting = config.stopCrouchingIfSprinting && player.m_20142_();
        boolean vanillaStop = !config.useVanillaCrouch
                && config.stopCrouchingIfSneaking
                && player.m_6144_();

        // Any trigger ends the crouch and returns early, so neither the slowdown nor an animation
        // runs this tick.
        if (isCrouching && (jumping || sprinting || vanillaStop)) {
            // Force‐stop crouch
            isCrouching = false;
            if (!config.useVanillaCrouch) {
                player.m_20124_(Pose.STANDING);
            }
            stopCurrentAnimation(player, true);
            return;
        }

        // 4) If crouching and on ground:
        if (isCrouching && player.m_20096_()) {
            // 4a) Reduce movement speed unless using vanilla
            if (!config.useVanillaCrouch) {
                // Horizontal motion is scaled every tick while vertical is kept, e.g. motion (0.2,
                // -0.08, 0.1) with multiplier 0.01 becomes (0.002, -0.08, 0.001).
                Vec3 motion = player.m_20184_();
                double mult = config.crouchSpeedMultiplier;
                player.m_20334_(motion.f_82479_ * mult, motion.f_82480_, motion.f_82481_ * mult);
            }

            // 4b) Stop if damaged
            if (config.stopCrouchingIfHurt && player.f_20916_ > 0) {
                // A positive f_20916_ ends the crouch like the step-3 triggers, but only while on
                // the ground, since this branch requires it.
                isCrouching = false;
                if (!config.useVanillaCrouch) {
                    player.m_20124_(Pose.STANDING);
                }
                stopCurrentAnimation(player, true);
                return;
            }

            // 4c) Animations: only if NOT (vanilla + removeAnimationsForVanillaCrouch)
            boolean skipAnimations = config.useVanillaCrouch && config.removeAnimationsForVanillaCrouch;
            if (!skipAnimations) {
                boolean forward = Minecraft.m_91087_().f_91066_.f_92085_.m_90857_();
                boolean backward = Minecraft.m_91087_().f_91066_.f_92087_.m_90857_();
                boolean left = Minecraft.m_91087_().f_91066_.f_92086_.m_90857_();
                boolean right = Minecraft.m_91087_().f_91066_.f_92088_.m_90857_();

                // Strafing with forward or backward uses that direction's animation; forward and
                // backward together without strafe gives creepwalk because forward is tested
                // first; strafe alone also gives creepwalk; no movement key gives hiding.
                if (forward && (left || right)) {
                    playAnimation(player, CREEPWALK_ANIMATION_ID);
                } else if (backward && (left || right)) {
                    playAnimation(player, BACKCREEPWALK_ANIMATION_ID);
                } else if (forward) {
                    playAnimation(player, CREEPWALK_ANIMATION_ID);
                } else if (backward) {
                    playAnimation(player, BACKCREEPWALK_ANIMATION_ID);
                } else if (!left && !right) {
                    // Standing still while crouched
                    playAnimation(player, HIDING_ANIMATION_ID);
                } else {
                    playAnimation(player, CREEPWALK_ANIMATION_ID);
                }
            }
        } else {
            // 5) Not crouching, or not on ground:
            if (!config.useVanillaCrouch) {
                // Runs every tick while not crouching or while airborne, so a crouch kept in the
                // air shows standing until landing; the stop call does nothing when no animation
                // is active, so no packet goes out each tick.
                player.m_20124_(Pose.STANDING);
            }
            stopCurrentAnimation(player, true);
        }
    }

    private void playAnimation(LocalPlayer player, ResourceLocation animId) {
        // If it’s already playing, do nothing
        if (animId.equals(currentAnimationId)) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
        // A missing layer or unregistered animation leaves the current animation and ID untouched,
        // so the next tick tries again.
        if (stack == null) return;

        KeyframeAnimation animData = PlayerAnimationRegistry.getAnimation(animId);
        if (animData == null) return;

        // Remove any existing animation first (without forcing packet yet)
        stopCurrentAnimation(player, false);
        // No stop packet goes out for the replaced animation, because the start packet below names
        // the new one.
        currentAnimationPlayer = new KeyframeAnimationPlayer(animData);
        // Priority 0 matches the removeLayer(0) in stopCurrentAnimation.
        stack.addAnimLayer(0, currentAnimationPlayer);

        // Recorded only after the layer is added, so a failed lookup above never marks an ID as
        // playing.
        currentAnimationId = animId;

        // Send a packet telling the server which animation we just started
        SimplySneakNetworking.CHANNEL.sendToServer(
                new SimplySneakNetworking.StartCrouchPacket(
                        player.m_20148_().toString(),
                        animId
                )
        );
    }

    private void stopCurrentAnimation(LocalPlayer player, boolean sendPacket) {
        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
        // Returns without a packet when this instance has nothing playing, so callers may invoke
        // it every tick.
        if (stack == null || currentAnimationPlayer == null) return;

        // Remove from the layer stack
        stack.removeLayer(0);
        currentAnimationPlayer = null;
        currentAnimationId = null;

        // If sendPacket==true, tell server “stop this animation”
        if (sendPacket) {
            SimplySneakNetworking.CHANNEL.sendToServer(
                    new SimplySneakNetworking.StopCrouchPacket(
                            player.m_20148_().toString()
                    )
            );
        }
    }

    /**
     * Copies base into an array one longer with appended last; e.g. 40 mappings become 41 with the
     * new one at index 40.
     */
    private static KeyMapping[] appendKeyBinding(KeyMapping[] base, KeyMapping appended) {
        KeyMapping[] out = new KeyMapping[base.length + 1];
        System.arraycopy(base, 0, out, 0, base.length);
        out[base.length] = appended;
        return out;
    }
}
