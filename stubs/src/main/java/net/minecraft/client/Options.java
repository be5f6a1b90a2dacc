// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options (the host cannot be had here): only the vanilla key mappings the host presses.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
}
