// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player (the host cannot be had here): only the members this mod calls; the tick fires PlayerTickEvent START/END and picks up items and orbs the player touches.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** A player touches what is within this distance of its box. */
    private static final double TOUCH_DISTANCE = 1.0;
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu */
    public AbstractContainerMenu f_36096_;
    public int totalExperience;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, 0.6F, 1.8F);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** displayClientMessage: shown by the server and client player classes, which override this */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** isCreative */
    public abstract boolean m_7500_();

    /** isSpectator */
    public abstract boolean m_5833_();

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (m_9236_().f_46443_ || m_5833_()) {
            return;
        }
        // The game touches within 1.0 sideways and 0.5 up and down, and only while health is above
        // zero; this stub inflates the box by 1.0 in every direction and does not check health.
        for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82400_(TOUCH_DISTANCE), ItemEntity::m_6084_)) {
            item.m_6123_(this);
        }
        // Here every touching orb is collected each tick, whereas the game touches one orb per
        // tick, picked at random.
        for (ExperienceOrb orb : m_9236_().m_6443_(ExperienceOrb.class, m_20191_().m_82400_(TOUCH_DISTANCE), ExperienceOrb::m_6084_)) {
            orb.m_6123_(this);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpTotal", totalExperience);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        totalExperience = tag.m_128451_("XpTotal");
    }
}
