/*
 * A key list of only the four movement keys on W, A, S and D, unlike Minecraft, whose list also
 * holds jump, sneak, sprint, inventory and many more, so a key appended here is the fifth.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's Options: the game's key list, here the four movement keys. */
public class Options {
    public final KeyMapping f_92085_ = movementKey("key.forward", GLFW.GLFW_KEY_W);
    public final KeyMapping f_92086_ = movementKey("key.left", GLFW.GLFW_KEY_A);
    public final KeyMapping f_92087_ = movementKey("key.back", GLFW.GLFW_KEY_S);
    public final KeyMapping f_92088_ = movementKey("key.right", GLFW.GLFW_KEY_D);
    /** keyMappings */
    public KeyMapping[] f_92059_ = {f_92085_, f_92086_, f_92087_, f_92088_};

    private static KeyMapping movementKey(String name, int code) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM.m_84895_(code), "key.categories.movement");
    }
}
