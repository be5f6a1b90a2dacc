// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping (the host cannot be had here): a named key with pending clicks and down state; the host presses it by name.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final int keyCode;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.put(name, this);
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return down;
    }

    /** Host: the mapping of that name, or null. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    /** Host: the key code it is bound to. */
    public int keyCode() {
        return keyCode;
    }

    /** Host: the key goes down (one more click) or up. */
    public void setDown(boolean down) {
        if (down) {
            clickCount++;
        }
        this.down = down;
    }
}
