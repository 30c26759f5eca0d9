/*
 * Runs on the client. At the end of each client tick, the key binding registered with GLFW_KEY_Z
 * can flip a sneaking flag, which is then sent to the server as a boolean packet. While the flag
 * is set and client.field_1724 is non-null, each tick picks one of three keyframe animations from
 * field_6250 and field_6212. When either of those is nonzero, the tick also scales horizontal
 * velocity down. The animation methods share sneakAnimationPlayer and lastAnimationId, and each
 * animation change is mirrored to the server with a packet. A world-render hook shifts the render
 * matrix upward while sneaking.
 */
package com.obrito.simplysneak.client;

import com.obrito.simplysneak.networking.SimplySneakNetworking;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import io.netty.buffer.Unpooled;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class SimplySneakClient implements ClientModInitializer {
    private static class_304 sneakKeyBinding;
    /**
     * Client-side copy of the state last sent to the server; only toggleSneakState changes it, and
     * both the tick and render handlers read it.
     */
    private boolean isSneaking = false;
    /**
     * The layer this class last added to the player's animation stack, or null when none is
     * active; stopSneakAnimation removes exactly this layer.
     */
    private KeyframeAnimationPlayer sneakAnimationPlayer;
    /**
     * Scales x and z velocity on every tick the player moves while sneaking, so an x velocity of
     * 0.2 becomes 0.01; y passes through unchanged.
     */
    private static final float SNEAK_SPEED_MULTIPLIER = 0.05f; // 5% of original speed
    /**
     * Reset to null by stopSneakAnimation, which lets the next trigger call add a layer again even
     * for the same id.
     */
    private class_2960 lastAnimationId; // Track last animation ID

    @Override
    public void onInitializeClient() {
        System.out.println("[SimplySneak] Initializing client-side networking");

        SimplySneakNetworking.registerClientReceiver();
        SimplySneakNetworking.registerServerReceiver();

        // Register key binding
        sneakKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.simplysneak.toggle",
                GLFW.GLFW_KEY_Z,
                "category.simplysneak"
        ));

        // Register tick handler
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (sneakKeyBinding.method_1436()) {
                toggleSneakState(client);
            }

            // Handle sneaking movement and animations
            if (isSneaking && client.field_1724 != null) {
                if (isPlayerMoving(client)) {
                    // Play appropriate animation based on movement direction
                    if (client.field_1724.field_6250 < 0) {
                        triggerBackCreepWalkAnimation(client);
                    } else {
                        triggerCreepWalkAnimation(client);
                    }
                    // Velocity is scaled only on moving ticks; a stationary sneaking player keeps
                    // the hiding animation and unscaled velocity.
                    applySneakingVelocity(client);
                } else {
                    triggerHidingAnimation(client); // Trigger hiding animation if stationary
                }
            }
        });

        WorldRenderEvents.START.register(context -> {
            // Offset the rendered view vertically while sneaking
            class_310 client = class_310.method_1551();
            if (isSneaking) {
                Matrix4f matrix = context.matrixStack().method_23760().method_23761();
                // The matrix of the current stack entry is translated by 0.3 on y at the start of
                // world rendering, for every frame while the flag is set.
                matrix.translate(0, 0.3f, 0);
            }
        });
    }

    private void toggleSneakState(class_310 client) {
        isSneaking = !isSneaking;

        // Send sneaking state to server
        class_2540 buf = new class_2540(Unpooled.buffer());
        // The state is sent before the player null check, so the server learns the new state even
        // when client.field_1724 is null; in that case no animation is started or removed.
        buf.writeBoolean(isSneaking);
        SimplySneakNetworking.sendSneakingPacket(buf);

        if (client.field_1724 != null) {
            if (isSneaking) {
                System.out.println("[SimplySneak] Sneaking enabled");
                triggerHidingAnimation(client); // Start "hiding" animation
            } else {
                stopSneakAnimation(client);
                System.out.println("[SimplySneak] Sneaking disabled");
            }
        }
    }

    private void applySneakingVelocity(class_310 client) {
        if (client.field_1724 != null) {
            client.field_1724.method_18800(
                    client.field_1724.method_18798().field_1352 * SNEAK_SPEED_MULTIPLIER,
                    client.field_1724.method_18798().field_1351,
                    client.field_1724.method_18798().field_1350 * SNEAK_SPEED_MULTIPLIER
            );
            client.field_1724.field_6037 = true;
        }
    }

    private void triggerHidingAnimation(class_310 client) {
        if (client.field_1724 != null) {
            class_742 player = client.field_1724;
            class_2960 animationId = new class_2960("simplysneak", "hiding");

            // Avoid re-triggering the same animation
            if (!animationId.equals(lastAnimationId)) {
                // Removing first keeps at most one layer from this class on the stack; because
                // this clears lastAnimationId, the id is assigned only after the new layer is
                // added.
                stopSneakAnimation(client); // Stop previous animation

                var animation = PlayerAnimationRegistry.getAnimation(animationId);
                // If the registry returns null, lastAnimationId stays null and the lookup is
                // retried on every later tick this method runs.
                if (animation != null) {
                    var animationStack = PlayerAnimationAccess.getPlayerAnimLayer(player);
                    sneakAnimationPlayer = new KeyframeAnimationPlayer(animation);
                    animationStack.addAnimLayer(0, sneakAnimationPlayer);

                    // Sync with server
                    SimplySneakNetworking.sendAnimationPacket(animationId.method_12832());
                    // Recorded only on success, which is what lets the equality check above skip
                    // later ticks.
                    lastAnimationId = animationId;
                }
            }
        }
    }

    private void triggerCreepWalkAnimation(class_310 client) {
        if (client.field_1724 != null) {
            class_742 player = client.field_1724;
            class_2960 animationId = new class_2960("simplysneak", "creepwalk");

            // Avoid re-triggering the same animation
            if (!animationId.equals(lastAnimationId)) {
                // Removes whichever layer was active, for example hiding when the player starts
                // moving forward.
                stopSneakAnimation(client); // Stop previous animation

                var animation = PlayerAnimationRegistry.getAnimation(animationId);
                if (animation != null) {
                    var animationStack = PlayerAnimationAccess.getPlayerAnimLayer(player);
                    sneakAnimationPlayer = new KeyframeAnimationPlayer(animation);
                    animationStack.addAnimLayer(0, sneakAnimationPlayer);

                    // Sync with server
                    SimplySneakNetworking.sendAnimationPacket(animationId.method_12832());
                    lastAnimationId = animationId;
                }
            }
        }
    }

    private void triggerBackCreepWalkAnimation(class_310 client) {
        if (client.field_1724 != null) {
            class_742 player = client.field_1724;
            class_2960 animationId = new class_2960("simplysneak", "backcreepwalk");

            // Avoid re-triggering the same animation
            if (!animationId.equals(lastAnimationId)) {
                // Removes the previous layer, for example creepwalk when field_6250 turns
                // negative.
                stopSneakAnimation(client); // Stop previous animation

                var animation = PlayerAnimationRegistry.getAnimation(animationId);
                if (animation != null) {
                    var animationStack = PlayerAnimationAccess.getPlayerAnimLayer(player);
                    sneakAnimationPlayer = new KeyframeAnimationPlayer(animation);
                    animationStack.addAnimLayer(0, sneakAnimationPlayer);

                    // Sync with server
                    SimplySneakNetworking.sendAnimationPacket(animationId.method_12832());
                    lastAnimationId = animationId;
                }
            }
        }
    }

    private void stopSneakAnimation(class_310 client) {
        if (client.field_1724 != null) {
            class_742 player = client.field_1724;
            var animationStack = PlayerAnimationAccess.getPlayerAnimLayer(player);

            // With no active layer nothing is removed and no reset packet is sent, so repeated
            // stops send at most one reset.
            if (sneakAnimationPlayer != null) {
                animationStack.removeLayer(sneakAnimationPlayer);
                sneakAnimationPlayer = null;
                lastAnimationId = null;

                // Reset animation on server
                SimplySneakNetworking.sendResetAnimationPacket();
            }
        }
    }

    private boolean isPlayerMoving(class_310 client) {
        // Counts as moving when either field is nonzero; for example, field_6250 = 0 with
        // field_6212 = 1 still counts as moving and selects creepwalk.
        return client.field_1724 != null && (client.field_1724.field_6250 != 0 || client.field_1724.field_6212 != 0);
    }
}
