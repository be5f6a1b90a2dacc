// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.selector.EntitySelector (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** @s, @p, @a, a player name or a player UUID, resolved against the source when the command runs. */
public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    /** findEntities */
    public List<? extends Entity> m_121160_(CommandSourceStack source) {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        switch (selector) {
            case "@s":
                return source.m_81373_() == null ? List.of() : List.of(source.m_81373_());
            case "@a":
                return List.copyOf(players);
            case "@p":
                return players.stream().filter(p -> p.m_9236_() == source.m_81372_())
                        .min(Comparator.comparingDouble(p -> p.m_20238_(source.m_81371_()))).stream().toList();
            default:
                ServerPlayer player;
                try {
                    // A UUID is looked up only among online players here, while Minecraft's
                    // selector also finds a non-player entity by its UUID in any of the server's
                    // levels.
                    player = source.m_81377_().m_6846_().m_11259_(UUID.fromString(selector));
                } catch (IllegalArgumentException notUuid) {
                    player = source.m_81377_().m_6846_().m_11255_(selector);
                }
                return player == null ? List.of() : List.of(player);
        }
    }

    /** findSingleEntity */
    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }
}
