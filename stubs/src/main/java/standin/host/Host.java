// Stand-in host's game (the integrated server and the client of one Minecraft instance): boots FML, the mod, the server and the client, logs players in, ticks, and stops.
package standin.host;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    /** Vanilla content registers itself when its class initialises, before any mod. */
    private static final String[] VANILLA = {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraftforge.common.ForgeMod"};
    private static boolean modsLoaded;

    public final MinecraftServer server;
    public final Commands commands = new Commands();
    public final Minecraft minecraft;
    /** The player at the client's keys: Dev, or whom the launcher's client verb handed the client to. */
    public ServerPlayer player;

    /**
     * FMLPaths to the game dir, the compat mods named in the system property standin.mods (comma
     * separated) reported loaded, the client, the mod with its registration events, the
     * server with its lifecycle events and commands, then the local player "Dev" (op 4) on server
     * and client.
     */
    public Host(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        for (String modId : System.getProperty("standin.mods", "").split(",")) {
            if (!modId.isBlank()) {
                ModList.get().add(modId.strip());
            }
        }
        minecraft = new Minecraft(FMLPaths.GAMEDIR.get().toFile(), new User("Dev", offlineId("Dev"), "", User.Type.LEGACY));
        loadModsOnce();
        server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ServerLifecycleHooks.handleServerStarted(server);
        // The client has its level and player before the login event's packets reach it, as in a game.
        ClientLevel level = new ClientLevel(server.m_129783_());
        LocalPlayer local = new LocalPlayer(level, new GameProfile(offlineId("Dev"), "Dev"));
        minecraft.joinLevel(level, local);
        player = login("Dev", 4);
        local.syncFrom(player);
    }

    /** Mod loading happens once per JVM, as in a game; a later Host gets a new client and server only. */
    private static synchronized void loadModsOnce() {
        if (modsLoaded) {
            return;
        }
        modsLoaded = true;
        for (String vanilla : VANILLA) {
            try {
                Class.forName(vanilla, true, Host.class.getClassLoader());
            } catch (ClassNotFoundException failure) {
                throw new IllegalStateException(failure);
            }
        }
        ModLoader.loadMods();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterShadersEvent(ResourceProvider.fromClassPath()));
    }

    /** The UUID an offline-mode server gives a player name. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public ServerPlayer login(String name, int opLevel) {
        UUID id = offlineId(name);
        server.m_6846_().setOpLevel(id, opLevel);
        return server.m_6846_().login(new GameProfile(id, name));
    }

    /**
     * Hands the one client to another player, as if that player's own game were at the keys; a player
     * not online joins first with the given operator level, the client already in the level as at boot.
     */
    public void switchClient(String name, int opLevel) {
        minecraft.leaveLevel();
        ClientLevel level = new ClientLevel(server.m_129783_());
        LocalPlayer local = new LocalPlayer(level, new GameProfile(offlineId(name), name));
        minecraft.joinLevel(level, local);
        ServerPlayer next = server.m_6846_().m_11259_(offlineId(name));
        player = next != null ? next : login(name, opLevel);
        local.syncFrom(player);
    }

    /** Runs a command line as the player, with the player's operator level; feedback reaches the player's chat. */
    public int command(ServerPlayer source, String line) {
        CommandSourceStack stack = new CommandSourceStack(source::m_213846_, source.m_20182_(), source.m_284548_(),
                server.m_6846_().opLevel(source.m_20148_()), source.m_36316_().getName(), server, source);
        return commands.m_230957_(stack, line);
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tickServer();
        minecraft.tick();
    }

    /** What reached the players since the last call: chat and action bar (the local player's unprefixed), then new toasts. */
    public List<String> drainMessages() {
        List<String> lines = new ArrayList<>();
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            String who = online == player ? "" : " " + online.m_36316_().getName();
            online.chatLog.forEach(message -> lines.add("chat" + who + ": " + message.getString()));
            online.actionBarLog.forEach(message -> lines.add("actionbar" + who + ": " + message.getString()));
            online.chatLog.clear();
            online.actionBarLog.clear();
        }
        lines.addAll(minecraft.f_91065_.drainNew());
        lines.addAll(minecraft.m_91300_().drainNew());
        return lines;
    }

    /** Stops as a server does: the client leaves, players log out and are saved, the levels are saved. */
    public void close() {
        minecraft.leaveLevel();
        for (ServerPlayer online : List.copyOf(server.m_6846_().m_11314_())) {
            server.m_6846_().logout(online);
        }
        server.save();
        ServerLifecycleHooks.handleServerStopped(server);
    }
}
