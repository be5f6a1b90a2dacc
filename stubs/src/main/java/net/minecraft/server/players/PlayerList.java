// Stand-in for Minecraft 1.20.1's net.minecraft.server.players.PlayerList (the host cannot be had here): only the members this mod calls; login and logout (with PlayerLoggedIn/OutEvent), operator levels, player files under <world>/playerdata/.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private static final LevelResource PLAYER_DATA = new LevelResource("playerdata");
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int opLevel(UUID id) {
        return opLevels.getOrDefault(id, 0);
    }

    public void setOpLevel(UUID id, int level) {
        opLevels.put(id, level);
    }

    /** Logs a player in to the overworld: its saved data if any, else at the spawn on the floor. */
    public ServerPlayer login(GameProfile profile) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        File file = file(profile.getId());
        if (file.exists()) {
            try {
                player.m_20258_(NbtIo.m_128937_(file));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read player data " + file, e);
            }
        } else {
            // A new player is placed at a fixed point in this stub, unlike the game, which places
            // it at the level's spawn position.
            player.m_6034_(0.5, -60.0, 0.5);
        }
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    private void save(ServerPlayer player) {
        File file = file(player.m_20148_());
        file.getParentFile().mkdirs();
        try {
            // This stub writes straight over the player's .dat file, unlike the game, which writes
            // a temporary file first and keeps the previous file as .dat_old.
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save player data " + file, e);
        }
    }

    private File file(UUID id) {
        return server.m_129843_(PLAYER_DATA).resolve(id + ".dat").toFile();
    }
}
