// Stand-in for Forge 47's net.minecraftforge.network.PacketDistributor (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/** Picks the players a client-bound packet goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** The players tracking the entity, and the entity itself if it is a player: here every player in its level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity ->
            ((ServerLevel) entity.m_9236_()).m_6907_());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
