// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtIo (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Binary NBT: a named root compound (type byte, empty name, payload), gzip-compressed in files. */
public class NbtIo {
    /** readCompressed(File) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return m_128928_(in);
        }
    }

    /** writeCompressed(CompoundTag, File) */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            m_128941_(tag, out);
        }
    }

    /** write(CompoundTag, DataOutput) */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    /** read(DataInput) */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        // Going deeper than 512 raises an IOException here, whereas the host throws a
        // RuntimeException in this case.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return compound;
            }
            case 11: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case 12: {
                long[] data = new long[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            // No case handles type 7, so byte-array payloads are refused here although the host
            // reads them.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
