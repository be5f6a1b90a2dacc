/*
 * Sets up the single Forge SimpleChannel that every packet of the mod travels on. It registers
 * each packet type under a numeric id and offers a helper for sending to one player. register must
 * run before anything is sent or received on the channel. The ids it gives out depend only on the
 * order of its calls.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel, dream_sakura:main. Every packet is registered here with its static
 * encode, decode and handle.
 */
public class PacketHandler {
    /**
     * Both acceptance checks compare the remote side's string to this one, so client and server
     * use the channel together only when the strings are equal. Raise it whenever any packet's
     * wire layout changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The supplier reports this side's version. The two equals predicates test the remote version,
     * one on the client and one on the server.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dream_sakura", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public static void register() {
        // Ids count up from 0 in call order, so PlayerIdentitySyncPacket gets 0 and
        // DebugShapePacket, the nineteenth, gets 18. Both sides run this same list, so inserting
        // or reordering a line shifts the ids of all later packets.
        int id = 0;
        INSTANCE.registerMessage(id++, PlayerIdentitySyncPacket.class, PlayerIdentitySyncPacket::encode, PlayerIdentitySyncPacket::decode, PlayerIdentitySyncPacket::handle);
        INSTANCE.registerMessage(id++, ItemBanSyncPacket.class, ItemBanSyncPacket::encode, ItemBanSyncPacket::decode, ItemBanSyncPacket::handle);
        INSTANCE.registerMessage(id++, ItemBanUpdatePacket.class, ItemBanUpdatePacket::encode, ItemBanUpdatePacket::decode, ItemBanUpdatePacket::handle);
        INSTANCE.registerMessage(id++, PacketItemLinkAction.class, PacketItemLinkAction::encode, PacketItemLinkAction::decode, PacketItemLinkAction::handle);
        INSTANCE.registerMessage(id++, PacketItemLinkEffect.class, PacketItemLinkEffect::encode, PacketItemLinkEffect::decode, PacketItemLinkEffect::handle);
        INSTANCE.registerMessage(id++, PacketItemLinkTaskStatus.class, PacketItemLinkTaskStatus::encode, PacketItemLinkTaskStatus::decode, PacketItemLinkTaskStatus::handle);
        INSTANCE.registerMessage(id++, RegionAdminActionPacket.class, RegionAdminActionPacket::encode, RegionAdminActionPacket::decode, RegionAdminActionPacket::handle);
        INSTANCE.registerMessage(id++, RegionAdminSyncPacket.class, RegionAdminSyncPacket::encode, RegionAdminSyncPacket::decode, RegionAdminSyncPacket::handle);
        INSTANCE.registerMessage(id++, RegionApplicationNoticePacket.class, RegionApplicationNoticePacket::encode, RegionApplicationNoticePacket::decode, RegionApplicationNoticePacket::handle);
        INSTANCE.registerMessage(id++, RegionEditorActionPacket.class, RegionEditorActionPacket::encode, RegionEditorActionPacket::decode, RegionEditorActionPacket::handle);
        INSTANCE.registerMessage(id++, RegionEditorSyncPacket.class, RegionEditorSyncPacket::encode, RegionEditorSyncPacket::decode, RegionEditorSyncPacket::handle);
        INSTANCE.registerMessage(id++, EntityEffectSyncPacket.class, EntityEffectSyncPacket::encode, EntityEffectSyncPacket::decode, EntityEffectSyncPacket::handle);
        INSTANCE.registerMessage(id++, LaserBeamSyncPacket.class, LaserBeamSyncPacket::encode, LaserBeamSyncPacket::decode, LaserBeamSyncPacket::handle);
        INSTANCE.registerMessage(id++, SlashEffectPacket.class, SlashEffectPacket::encode, SlashEffectPacket::decode, SlashEffectPacket::handle);
        INSTANCE.registerMessage(id++, BlackHoleEffectPacket.class, BlackHoleEffectPacket::encode, BlackHoleEffectPacket::decode, BlackHoleEffectPacket::handle);
        INSTANCE.registerMessage(id++, HuntFlyingStarEffectPacket.class, HuntFlyingStarEffectPacket::encode, HuntFlyingStarEffectPacket::decode, HuntFlyingStarEffectPacket::handle);
        INSTANCE.registerMessage(id++, ShockwaveEffectPacket.class, ShockwaveEffectPacket::encode, ShockwaveEffectPacket::decode, ShockwaveEffectPacket::handle);
        INSTANCE.registerMessage(id++, LightSpikeSpawnPacket.class, LightSpikeSpawnPacket::encode, LightSpikeSpawnPacket::decode, LightSpikeSpawnPacket::handle);
        INSTANCE.registerMessage(id++, DebugShapePacket.class, DebugShapePacket::encode, DebugShapePacket::decode, DebugShapePacket::handle);
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // Routes the message to that one player's connection through the channel.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
