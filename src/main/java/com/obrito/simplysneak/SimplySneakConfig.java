/*
 * Holds the mod's settings as a lazily created singleton backed by a JSON file in the Forge config
 * directory. getConfig builds defaults and loads the file on its first call, and every later call
 * returns that same object. saveConfig writes the instance as pretty JSON with a "-" help line
 * before some keys, and loadConfig drops lines starting with "-" or "//" before parsing, so a
 * written file reads back. A missing file is created with defaults; unreadable or invalid JSON
 * leaves the defaults in place.
 */
package com.obrito.simplysneak;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.minecraftforge.fml.loading.FMLPaths;

public class SimplySneakConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Static, like GSON and instance, so Gson skips it when serializing; only the public instance
     * fields reach the file.
     */
    private static final String PATH = FMLPaths.CONFIGDIR
            .get()
            .resolve("SimplySneakConfig.json")
            .toString();

    public boolean stopCrouchingIfSprinting = true;
    public boolean stopCrouchingIfJumping = true;
    public boolean stopCrouchingIfSneaking = true;
    public boolean stopCrouchingIfHurt = true;
    public double  spottedRadius = 5.0; // distance from a monster within which it can target a crouching player
    /**
     * Scales horizontal motion every tick of a non-vanilla crouch on the ground; 1.0 leaves motion
     * unchanged.
     */
    public double  crouchSpeedMultiplier = 0.01;
    public boolean holdToCrouch = false;

    /**
     * When true, Shift drives the crouch, and the client skips the Z key handling, the speed
     * scaling and the forced poses.
     */
    public boolean useVanillaCrouch = false;

    public boolean removeAnimationsForVanillaCrouch = false;

    private static SimplySneakConfig instance;

    /**
     * The first call loads the file; later calls return the cached object without reading it
     * again.
     */
    public static SimplySneakConfig getConfig() {
        if (instance == null) {
            instance = new SimplySneakConfig();
            instance.loadConfig();
        }
        return instance;
    }

    private void loadConfig() {
        File file = new File(PATH);
        if (file.exists()) {
            StringBuilder jsonContent = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Trimmed lines starting with "//" or "-" are dropped, which removes the help
                    // lines saveConfig writes and any hand-added "//" comments.
                    if (!line.trim().startsWith("//") && !line.trim().startsWith("-")) {
                        jsonContent.append(line).append("\n");
                    }
                }
                // Gson builds the object through the no-arg constructor, so keys missing from the
                // file keep their defaults; an empty file gives null and nothing is copied.
                SimplySneakConfig loadedConfig = GSON.fromJson(jsonContent.toString(), SimplySneakConfig.class);
                if (loadedConfig != null) {
                    // Copied field by field into this object because getConfig has already stored
                    // it as the instance; a new setting must be added here too.
                    this.stopCrouchingIfSprinting = loadedConfig.stopCrouchingIfSprinting;
                    this.stopCrouchingIfJumping = loadedConfig.stopCrouchingIfJumping;
                    this.stopCrouchingIfSneaking = loadedConfig.stopCrouchingIfSneaking;
                    this.stopCrouchingIfHurt = loadedConfig.stopCrouchingIfHurt;
                    this.spottedRadius = loadedConfig.spottedRadius;
                    this.crouchSpeedMultiplier = loadedConfig.crouchSpeedMultiplier;
                    this.holdToCrouch = loadedConfig.holdToCrouch;
                    this.useVanillaCrouch = loadedConfig.useVanillaCrouch;
                    this.removeAnimationsForVanillaCrouch =
                            loadedConfig.removeAnimationsForVanillaCrouch;
                }
            } catch (JsonSyntaxException e) {
                // Invalid JSON keeps the defaults and does not rewrite the file.
                System.err.println("SimplySneak ▶ bad JSON in config, using defaults");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no file, the defaults are written so there is one to edit.
            saveConfig();
        }
    }

    public void saveConfig() {
        try {
            String jsonString = GSON.toJson(this);
            // Pretty printing puts each field on its own line, so a help line can be written just
            // before its key.
            String[] lines = jsonString.split("\n");
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(PATH))) {
                for (String ln : lines) {
                    // Comment block for spottedRadius:
                    if (ln.trim().startsWith("\"spottedRadius\"")) {
                        // After its indent the help text starts with "-", which loadConfig strips
                        // on reading.
                        writer.write(
                                "  -SpottedRadius: Radius (in blocks) within which mobs can detect and target a crouching player. "
                                        + "Beyond this distance while crouching, mobs will ignore the player. \n"
                        );
                    }
                    // Comment block for crouchSpeedMultiplier:
                    if (ln.trim().startsWith("\"crouchSpeedMultiplier\"")) {
                        writer.write(
                                "  -CrouchSpeedMultiplier: 1.0 = normal speed, 0.5 = half-speed, 0.01 = slow crouch\n"
                        );
                    }
                    // Comment block for useVanillaCrouch:
                    if (ln.trim().startsWith("\"useVanillaCrouch\"")) {
                        writer.write(
                                "  -UseVanillaCrouch: true = Shift-sneak acts as modded crouch; Z key ignored, ignores speed multiplier and uses normal crouch speed\n"
                        );
                    }
                    // Comment block for removeAnimationsForVanillaCrouch:
                    if (ln.trim().startsWith("\"removeAnimationsForVanillaCrouch\"")) {
                        writer.write(
                                "  -removeAnimationsForVanillaCrouch: true = skip all mod animations on vanilla sneak ONLY IF useVanillaCrouch is true\n"
                        );
                    }
                    writer.write(ln);
                    writer.newLine();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
