// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf (the host cannot be had here, nor netty): only the members this mod calls.
package net.minecraft.network;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** A plain growable big-endian byte buffer with separate write and read positions. */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    private FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    private byte[] readBytes(int length) {
        if (length < 0 || length > readableBytes()) throw new IndexOutOfBoundsException("length(" + length + ") exceeds readable bytes(" + readableBytes() + ")");
        byte[] bytes = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return bytes;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        return writeByte(value >>> 24).writeByte(value >>> 16).writeByte(value >>> 8).writeByte(value);
    }

    public int readInt() {
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF;
    }

    public FriendlyByteBuf writeLong(long value) {
        return writeInt((int) (value >>> 32)).writeInt((int) value);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeVarInt: 7 bits a byte, low first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf(text, maxLength): refused when longer than maxLength chars. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Both size checks throw IllegalArgumentException here; the host throws netty's
        // EncoderException with these messages.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // These checks throw IllegalStateException here, where the host throws netty's
        // DecoderException.
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String text = new String(readBytes(length), StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    /** writeEnum: the ordinal as a VarInt. */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return writeLong(pos.m_121878_());
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }

    /** writeNbt: binary NBT, or a single 0 byte for null. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            NbtIo.m_128941_(tag, new DataOutputStream(bytes));
        } catch (IOException e) {
            // The host wraps write failures in netty's EncoderException rather than
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
        return writeBytes(bytes.toByteArray());
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        if (readableBytes() > 0 && data[readerIndex] == 0) {
            readByte();
            return null;
        }
        // No size quota applies here; the host reads this through a 2 MiB NBT accounter and fails
        // on larger payloads.
        ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, readableBytes());
        try {
            CompoundTag tag = NbtIo.m_128928_(new DataInputStream(in));
            readerIndex = writerIndex - in.available();
            return tag;
        } catch (IOException e) {
            // The host wraps read failures in netty's EncoderException instead.
            throw new IllegalStateException(e);
        }
    }

    /** writeComponent: as JSON text. */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(Component.Serializer.m_130703_(component), 262144);
    }

    /** readComponent */
    public Component m_130238_() {
        return Component.Serializer.m_130701_(m_130136_(262144));
    }
}
