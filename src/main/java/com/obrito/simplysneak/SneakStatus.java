/*
 * Tracks crouched players by UUID in a concurrent map holding only true entries, so a removed or
 * absent player reads as not crouched; logout clears the entry.
 */
package com.obrito.simplysneak;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SneakStatus {
    private static final Map<UUID, Boolean> MAP = new ConcurrentHashMap<>();
    private SneakStatus() {}

    public static void set(UUID id, boolean crouched) {
        if (crouched) MAP.put(id, true);
        else          MAP.remove(id);
    }
    public static boolean get(UUID id) {
        return MAP.getOrDefault(id, false);
    }
    public static void clear(UUID id) {
        MAP.remove(id);
    }
}
