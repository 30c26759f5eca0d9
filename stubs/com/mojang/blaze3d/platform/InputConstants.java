package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's InputConstants: the id of a key on the keyboard. */
public class InputConstants {

    public enum Type {
        KEYSYM;

        /** getOrCreate: the key of this type with the given GLFW code. */
        public Key m_84895_(int code) {
            return new Key(this, code);
        }
    }

    public record Key(Type type, int code) {}
}
