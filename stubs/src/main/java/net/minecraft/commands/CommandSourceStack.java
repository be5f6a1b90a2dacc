// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSourceStack (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/** Who runs a command, where, with which permission level; feedback goes to the source. */
public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayer: the entity if it is a player, else null. */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return position;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess: the message goes to the source (no other operators to inform in one-player hosting). */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        source.m_213846_(message.get());
    }

    /** sendFailure: the message in red to the source. */
    public void m_81352_(Component message) {
        source.m_213846_(Component.m_237113_("").m_7220_(message).m_130938_(s -> s.m_131148_(TextColor.m_131268_("red"))));
    }
}
