/*
 * Base class for region job tests. A fresh Launcher runs in a temporary game directory for each
 * test and is closed after it. The static helpers reach the running server's region saved data,
 * players, groups and regions. send and edit put a packet on the client channel and then run one
 * tick, in which the server handles it, so each call returns what that tick printed.
 */
package com.core.dream_sakura.region;

import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.RegionAdminActionPacket;
import com.core.dream_sakura.network.RegionEditorActionPacket;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/** Boots the example launcher per test and sends region packets as the client does. */
public abstract class RegionJobSupport {
    /**
     * The directory outlives the launcher within a test, so a test can close it and start a new
     * one on the same world.
     */
    @TempDir
    Path gameDir;
    protected Launcher launcher;

    @BeforeEach
    void boot() {
        launcher = Launcher.start(gameDir);
    }

    @AfterEach
    void shutDown() {
        launcher.close();
    }

    static MinecraftServer server() {
        return ServerLifecycleHooks.getCurrentServer();
    }

    /**
     * The data is looked up from the current server on each call, so after a restart the helpers
     * see the new server's data.
     */
    static RegionSavedData saved() {
        return RegionSavedData.get(server());
    }

    static ServerPlayer player(String name) {
        return server().m_6846_().m_11255_(name);
    }

    /** Sends the action as the local client's screen does; returns what reached the players. */
    List<String> send(RegionAdminActionPacket.Action action, CompoundTag data) {
        PacketHandler.INSTANCE.sendToServer(new RegionAdminActionPacket(action, data));
        return launcher.run("tick");
    }

    List<String> edit(RegionEditorActionPacket packet) {
        PacketHandler.INSTANCE.sendToServer(packet);
        return launcher.run("tick");
    }

    /** Lines of the open region screen, where the last notice shows. */
    String screen() {
        return String.join("\n", launcher.run("screen"));
    }

    /**
     * Builds a tag from alternating key and value arguments, which must come in pairs with a
     * String key first.
     */
    static CompoundTag tag(Object... pairs) {
        CompoundTag tag = new CompoundTag();
        for (int index = 0; index < pairs.length; index += 2) {
            String key = (String) pairs[index];
            Object value = pairs[index + 1];
            // Each value is stored by its Java type; anything else, such as role or mode names,
            // falls back to a string.
            if (value instanceof UUID id) tag.m_128362_(key, id);
            else if (value instanceof Integer number) tag.m_128405_(key, number);
            else if (value instanceof Long number) tag.m_128356_(key, number);
            else if (value instanceof Boolean flag) tag.m_128379_(key, flag);
            else tag.m_128359_(key, String.valueOf(value));
        }
        return tag;
    }

    static IdentityGroup group(String key) {
        return saved().group(key);
    }

    static ProtectedRegion region(String key) {
        return saved().region(key);
    }
}
