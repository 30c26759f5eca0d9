package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.Gson;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for PlayerAnimator's PlayerAnimationRegistry: the animations that mods ship on the class path. */
public class PlayerAnimationRegistry {

    /** Reads assets/namespace/player_animation/path.json; null when there is none. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        String file = "/assets/" + id.namespace() + "/player_animation/" + id.path() + ".json";
        try (InputStream in = PlayerAnimationRegistry.class.getResourceAsStream(file)) {
            return in == null ? null : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), KeyframeAnimation.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
