// Stand-in for Curios' curios inventory of an entity (the host cannot be had here): slot types made on first use, each with equipped and cosmetic stacks.
package top.theillusivec4.curios.common;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CuriosInventory implements ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    public LivingEntity wearer;

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }

    /** In Curios slot types come from data packs; here a slot type is made, index + 1 slots wide, when first equipped. */
    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        curios.computeIfAbsent(identifier, id -> new Stacks(index + 1)).getStacks().setStackInSlot(index, stack);
    }

    private final class Stacks implements ICurioStacksHandler {
        private final DynamicStacks stacks;
        private final DynamicStacks cosmetic;

        Stacks(int size) {
            this.stacks = new DynamicStacks(size, true);
            this.cosmetic = new DynamicStacks(size, false);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public IDynamicStackHandler getCosmeticStacks() {
            return cosmetic;
        }
    }

    /** Equipped stacks fire CurioChangeEvent when a slot's contents differ from the last seen. */
    private final class DynamicStacks extends ItemStackHandler implements IDynamicStackHandler {
        private final boolean equipped;
        private final ItemStack[] previous;

        DynamicStacks(int size, boolean equipped) {
            super(size);
            this.equipped = equipped;
            this.previous = new ItemStack[size];
            Arrays.fill(previous, ItemStack.f_41583_);
        }

        @Override
        protected void onContentsChanged(int slot) {
            ItemStack to = getStackInSlot(slot);
            if (!equipped || ItemStack.m_41728_(previous[slot], to))
                return;
            ItemStack from = previous[slot];
            previous[slot] = to.m_41777_();
            if (wearer != null)
                MinecraftForge.EVENT_BUS.post(new CurioChangeEvent(wearer, from, to));
        }
    }
}
