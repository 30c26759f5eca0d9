package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceLocation: an id of the form "namespace:path". */
public record ResourceLocation(String namespace, String path) {

    /** Parses "namespace:path"; with no colon the namespace is "minecraft", as in the game. */
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
