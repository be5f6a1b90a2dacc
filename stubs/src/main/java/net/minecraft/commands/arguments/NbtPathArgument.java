// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.NbtPathArgument (the host cannot be had here): only the members this mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** NBT paths of keys (plain or quoted) joined by '.', with list indexes [n], [-n] and [] (compound filters are not read). */
public class NbtPathArgument implements ArgumentType<NbtPathArgument.NbtPath> {
    /** nbtPath */
    public static NbtPathArgument m_99487_() {
        return new NbtPathArgument();
    }

    @Override
    public NbtPath parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        List<Function<Tag, List<Tag>>> nodes = new ArrayList<>();
        while (reader.canRead() && reader.peek() != ' ') {
            nodes.add(parseNode(reader));
            if (reader.canRead()) {
                char next = reader.peek();
                if (next != ' ' && next != '[') reader.expect('.');
            }
        }
        if (nodes.isEmpty()) throw invalid(reader);
        return new NbtPath(reader.getString().substring(start, reader.getCursor()), nodes);
    }

    private static Function<Tag, List<Tag>> parseNode(StringReader reader) throws CommandSyntaxException {
        char c = reader.peek();
        if (c == '[') {
            reader.skip();
            if (reader.canRead() && reader.peek() == ']') {
                reader.skip();
                return tag -> tag instanceof ListTag list ? List.copyOf(list) : List.of();
            }
            // A compound filter such as [{id:"x"}] is refused here, and a key followed by {...}
            // fails at the expected '.'; Minecraft's parser reads both and keeps only the
            // compounds that match.
            if (reader.canRead() && reader.peek() == '{') throw invalid(reader);
            int index = reader.readInt();
            reader.expect(']');
            return tag -> {
                // Only a ListTag is indexed here, so [n] and [] reach nothing inside an int or
                // long array tag, which Minecraft's path indexes just as it does a list.
                if (!(tag instanceof ListTag list)) return List.of();
                int at = index < 0 ? list.size() + index : index;
                return at >= 0 && at < list.size() ? List.of(list.get(at)) : List.of();
            };
        }
        String key;
        if (StringReader.isQuotedStringStart(c)) {
            key = reader.readQuotedString();
        } else {
            int start = reader.getCursor();
            while (reader.canRead() && " \"'[].{}".indexOf(reader.peek()) < 0) reader.skip();
            key = reader.getString().substring(start, reader.getCursor());
            if (key.isEmpty()) throw invalid(reader);
        }
        return tag -> tag instanceof CompoundTag compound && compound.m_128423_(key) != null ? List.of(compound.m_128423_(key)) : List.of();
    }

    private static CommandSyntaxException invalid(StringReader reader) {
        return new CommandSyntaxException("Invalid NBT path element", reader.getString(), reader.getCursor());
    }

    public static class NbtPath {
        private final String original;
        private final List<Function<Tag, List<Tag>>> nodes;

        NbtPath(String original, List<Function<Tag, List<Tag>>> nodes) {
            this.original = original;
            this.nodes = nodes;
        }

        /** get: every tag the path reaches from root; none is an error. */
        public List<Tag> m_99638_(Tag root) throws CommandSyntaxException {
            List<Tag> current = List.of(root);
            for (Function<Tag, List<Tag>> node : nodes) {
                List<Tag> next = new ArrayList<>();
                for (Tag tag : current) next.addAll(node.apply(tag));
                current = next;
                if (current.isEmpty()) throw new CommandSyntaxException("Found no elements matching " + original);
            }
            return current;
        }

        @Override
        public String toString() {
            return original;
        }
    }
}
