// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer (the host cannot be had here): only the members this mod calls; chat and action-bar messages are recorded for the host to print.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private GameType gameType = GameType.SURVIVAL;
    /** Messages sent to the player, in order; the host prints and clears them. */
    public final List<Component> chatLog = new ArrayList<>();
    public final List<Component> actionBarLog = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return server;
    }

    /** hasPermissions: the player's operator level reaches the given one */
    public boolean m_20310_(int level) {
        return server.m_6846_().opLevel(m_20148_()) >= level;
    }

    /** setGameMode (the launcher's gamemode verb): false when the player is already in that mode */
    public boolean m_143403_(GameType gameType) {
        if (this.gameType == gameType) {
            return false;
        }
        this.gameType = gameType;
        gameType.m_46398_(m_150110_());
        return true;
    }

    @Override
    public boolean m_7500_() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameType == GameType.SPECTATOR;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        chatLog.add(message);
    }

    /** displayClientMessage: to the action bar, or to chat */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarLog : chatLog).add(message);
    }

    /** The player breaks a block: BlockEvent.BreakEvent first, which may keep it. */
    public boolean destroyBlock(BlockPos pos) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, this)) && m_9236_().m_46597_(pos, Blocks.AIR.m_49966_());
    }
}
