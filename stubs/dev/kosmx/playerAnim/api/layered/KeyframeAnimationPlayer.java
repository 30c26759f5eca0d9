package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/** Stand-in for PlayerAnimator's KeyframeAnimationPlayer: plays one animation on a layer. */
public class KeyframeAnimationPlayer {
    public final KeyframeAnimation data;

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }
}
