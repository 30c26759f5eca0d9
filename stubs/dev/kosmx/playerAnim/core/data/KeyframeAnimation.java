package dev.kosmx.playerAnim.core.data;

/** Stand-in for PlayerAnimator's KeyframeAnimation: an animation as read from its file, here only its name. */
public class KeyframeAnimation {
    public String name;
}
