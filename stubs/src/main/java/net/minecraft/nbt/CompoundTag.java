// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

/** A map of named tags. Getters of a missing or mistyped key give the type's default. */
public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new HashMap<>();

    /** put */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.m_128566_(value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    /** putShort */
    public void m_128376_(String key, short value) {
        tags.put(key, ShortTag.m_129258_(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128273_(value));
    }

    /** putIntArray */
    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    /** putLongArray */
    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    /** putUUID: four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.m_128648_().length == 4;
    }

    /** getUUID; throws when the key holds no UUID, as the host does. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        int[] v = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    /** get */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); type 99 is any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.m_7060_() == type || type == 99 && tag instanceof NumericTag);
    }

    /**
     * Integer getters narrow with Java's Number conversions, so a float or double of -1.5 reads as
     * -1 here, while Minecraft floors it and gives -2.
     */
    private Number number(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.m_8103_() : 0;
    }

    /** getByte */
    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    /** getInt */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getFloat */
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    /** getDouble */
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    /** getIntArray */
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag tag ? tag.m_128648_() : new int[0];
    }

    /** getLongArray */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag tag ? tag.m_128851_() : new long[0];
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList of the given element type (an empty list also matches). */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type) ? list : new ListTag();
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().m_7060_());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT with the keys sorted, e.g. {a:1b,"b c":"x"}. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (String key : new TreeSet<>(tags.keySet())) {
            if (out.length() > 1) out.append(',');
            out.append(PLAIN_KEY.matcher(key).matches() ? key : StringTag.m_129303_(key)).append(':').append(tags.get(key));
        }
        return out.append('}').toString();
    }
}
