// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer (the host cannot be had here): only the members this mod calls; the host drives tickServer and save.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        createLevel(Level.f_46428_);
        this.playerList = new PlayerList(this);
    }

    /** Adds a level for a dimension (the overworld exists from the start). */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_());
    }

    /** One server tick: ServerTickEvent START, every level (and its players), ServerTickEvent END. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves every level's data and every online player. */
    public void save() {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
        playerList.saveAll();
    }
}
