/*
 * The mod's entry class. Its constructor wires item registration, the common config, packets, the
 * commands and Curios listeners, and this instance's own game-bus handler. On the client it also
 * registers the shader loader on the mod bus. When a server player logs in, it sends that player
 * an identity sync packet.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.commands.dream_sakuraCommands;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.listener.CuriosProtectionEventHandler;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PlayerIdentitySyncPacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("dream_sakura")
public class dream_sakura {
    public static final Logger LOGGER = LogManager.getLogger("dream_sakura");

    /**
     * Key for the mod's dimension in the level registry, used to look that level up by id.
     */
    public static final ResourceKey<Level> DREAM_STAR_SEA = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("dream_sakura", "dream_star_sea"));

    public dream_sakura() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        RegistryItem.ITEMS.register(modBus);
        // Registering SPEC here is what eventually makes the config Safely getters switch from
        // defaults to loaded values.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DreamSakuraConfig.SPEC);
        PacketHandler.register();
        // Registering the class picks up only its static handlers. Registering this instance on
        // the following line is what enables the instance method onPlayerLoggedIn.
        MinecraftForge.EVENT_BUS.register(dream_sakuraCommands.class);
        CuriosProtectionEventHandler.register();
        MinecraftForge.EVENT_BUS.register(this);
        // The key mappings register themselves as client mod-bus subscribers.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> modBus.register(DreamSakuraShaders.class));
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The check limits the sync to server-side players, so other player types from the event
        // are skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerIdentitySyncPacket.send(player);
        }
    }
}
