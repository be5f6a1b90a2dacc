// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity (the host cannot be had here): only the members this mod calls; entities stand where they are put.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /** tickCount */
    public int f_19797_;
    private final int id = NEXT_ID.incrementAndGet();
    private final float width;
    private final float height;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** getX, getY, getZ */
    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYRot, getXRot, setYRot, setXRot (degrees) */
    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getLookAngle */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getEyePosition: eyes at 85% of the height */
    public Vec3 m_146892_() {
        // Every entity's eyes sit at 85% of its height in this stub, whereas in the game that is
        // only the default, and subclasses such as players set their own eye height.
        return new Vec3(x, y + height * 0.85F, z);
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 point) {
        return m_20182_().m_82557_(point);
    }

    /**
     * Ticking here only counts ticks, unlike the game's Entity.tick, which also runs base work
     * such as fire, water and portal handling.
     */
    public void tick() {
        f_19797_++;
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        // Only the first removal reason is recorded here, with nothing else done, unlike the game,
        // which also dismounts the entity and tells its level.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** Forge: data the mods keep on the entity, saved as "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // No capabilities can attach in this stub, so every query gives an empty result, unlike
        // Forge, where attached capabilities answer.
        return LazyOptional.empty();
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only position, rotation, UUID and ForgeData are written here, unlike the game, which
        // also saves motion, fire, air, custom name and further fields.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(x));
        pos.add(DoubleTag.m_128500_(y));
        pos.add(DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        m_6034_(number(pos, 0), number(pos, 1), number(pos, 2));
        ListTag rotation = tag.m_128437_("Rotation", 5);
        yRot = (float) number(rotation, 0);
        xRot = (float) number(rotation, 1);
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128425_("ForgeData", 10)) {
            persistentData = tag.m_128469_("ForgeData");
        }
        readAdditionalSaveData(tag);
    }

    private static double number(ListTag list, int index) {
        return index < list.size() && list.get(index) instanceof NumericTag number ? number.m_8103_().doubleValue() : 0.0;
    }

    /** addAdditionalSaveData: what a subclass saves beyond position, rotation, UUID and ForgeData. */
    public void addAdditionalSaveData(CompoundTag tag) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
