package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for PlayerAnimator's AnimationStack: a player's animation layers by priority, read by the renderer. */
public class AnimationStack {
    public final Map<Integer, List<KeyframeAnimationPlayer>> layers = new TreeMap<>();

    public void addAnimLayer(int priority, KeyframeAnimationPlayer layer) {
        layers.computeIfAbsent(priority, p -> new ArrayList<>()).add(layer);
    }

    /** Removes every layer of the priority; true when there was one. */
    public boolean removeLayer(int priority) {
        return layers.remove(priority) != null;
    }
}
