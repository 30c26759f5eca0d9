package com.obrito.simplysneak.mixin;

import com.obrito.simplysneak.SimplySneak;

import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1613;
import net.minecraft.class_1628;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs for every class_1309, but the logic below acts only on class_1588 instances.
 */
@Mixin(class_1309.class)
public class LivingEntityMixin {

    // Constants
    @Unique
    private static final double SNEAK_DETECTION_RADIUS = 3.0; // Adjustable sneak radius
    @Unique
    private static final float SPEED_REDUCTION_FACTOR = 0.33f; // Speed reduction factor for affected mobs
    @Unique
    private static final float FOLLOW_RANGE_REDUCTION_FACTOR = 0.1f; // Follow range reduction factor for affected mobs
    @Unique
    private boolean statsReduced; // Set once this mob's stats are reduced, so they are not reduced again

    /**
     * Clears the target if the player is sneaking and outside the sneak radius.
     * Also reduces speed and follow range for certain mobs.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTickStart(CallbackInfo ci) {
        // Checked at both the start and the end of tick, so a target picked during the tick is
        // cleared before it ends.
        clearTargetIfSneakingOutOfRadius();
    }

    /**
     * Clears the target if the player is sneaking and outside the sneak radius.
     * Also reduces speed and follow range for certain mobs.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void onTickEnd(CallbackInfo ci) {
        clearTargetIfSneakingOutOfRadius();
    }

    /**
     * Clears the target if the player is sneaking and outside the sneak radius.
     * Also reduces speed and follow range for certain mobs.
     */
    private void clearTargetIfSneakingOutOfRadius() {
        if ((Object) this instanceof class_1588 mob) {
            class_1309 target = mob.method_5968();

            // Only class_3222 targets listed in SimplySneak.sneakingPlayers are affected. Other
            // targets are kept.
            if (target instanceof class_3222 player && SimplySneak.sneakingPlayers.contains(player)) {
                class_243 playerPos = player.method_19538();
                double distanceSquared = mob.method_5707(playerPos);

                // If player is beyond sneak detection range, clear target
                if (distanceSquared > SNEAK_DETECTION_RADIUS * SNEAK_DETECTION_RADIUS) {
                    mob.method_5980(null);

                    // Reduce stats for these mob types, once per mob
                    if (!statsReduced && ((Object) mob instanceof class_1613 || (Object) mob instanceof class_1628)) {
                        statsReduced = true;
                        // Sets each base value to the current value times the factor. A value of
                        // 0.3 becomes 0.099 for speed and 0.03 for follow range.
                        mob.method_5996(class_5134.field_23719)
                                .method_6192(mob.method_26826(class_5134.field_23719) * SPEED_REDUCTION_FACTOR);
                        mob.method_5996(class_5134.field_23717)
                                .method_6192(mob.method_26826(class_5134.field_23717) * FOLLOW_RANGE_REDUCTION_FACTOR);
                    }
                }
            }
        }
    }
}
