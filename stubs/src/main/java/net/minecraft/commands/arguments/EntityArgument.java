// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityArgument (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

import java.util.Collection;
import java.util.List;

/** One or many entities: @s, @p, @a, a player name or UUID. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** entity */
    public static EntityArgument m_91449_() {
        return new EntityArgument(true);
    }

    /** entities */
    public static EntityArgument m_91460_() {
        return new EntityArgument(false);
    }

    /** getEntity */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121139_(context.getSource());
    }

    /** getEntities: at least one. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<? extends Entity> found = context.getArgument(name, EntitySelector.class).m_121160_(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            // Only @s, @p and @a are read here, with no bracketed arguments; Minecraft also takes
            // @e and @r and arguments such as [limit=1], so @a[limit=1] is accepted there for a
            // single entity but refused here.
            if (type != 's' && type != 'p' && type != 'a') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader.getString(), start);
            }
            if (single && type == 'a') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one", reader.getString(), start);
            }
            return new EntitySelector("@" + type);
        }
        String name = reader.readString();
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        return new EntitySelector(name);
    }
}
