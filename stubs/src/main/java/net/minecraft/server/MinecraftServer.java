// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer (the host cannot be had here): only the members this mod calls; the host drives tickServer and save.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    /** The one level of this host. */
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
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

    /** One server tick: ServerTickEvent START, the level (and its players), ServerTickEvent END. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves the level's data and every online player. */
    public void save() {
        overworld.save();
        playerList.saveAll();
    }
}
