// Stand-in host's storage mods (AE2, Refined Storage, Tom's Simple Storage, Beyond Dimensions, ProjectE cannot be had here): one in-memory storage per mod, and opening that mod's terminal menu on a player.
package standin.host;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.menu.me.common.MEStorageMenu;
import com.refinedmods.refinedstorage.api.util.Action;
import com.refinedmods.refinedstorage.container.GridContainerMenu;
import com.tom.storagemod.gui.StorageTerminalMenu;
import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.wintercogs.beyonddimensions.DataBase.DimensionsNet;
import com.wintercogs.beyonddimensions.DataBase.Storage.UnifiedStorage;
import com.wintercogs.beyonddimensions.Menu.DimensionsNetMenu;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import moze_intel.projecte.api.capabilities.IKnowledgeProvider;
import moze_intel.projecte.api.proxy.ITransmutationProxy;
import moze_intel.projecte.gameObjs.container.TransmutationContainer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class StorageMods {
    /** Items one storage holds in all, so that a remainder can occur. */
    public static final int CAPACITY = 256;
    /** One storage per mod, kept while the host runs. */
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();

    private StorageMods() {
    }

    /** Stacks of any size, up to CAPACITY items together. */
    public static final class Store {
        private final List<ItemStack> stacks = new ArrayList<>();

        /** Stores what fits of the stack (unless simulating) and returns the rest; the stack given is not changed. */
        public ItemStack insert(ItemStack stack, boolean simulate) {
            int moved = Math.min(CAPACITY - stacks.stream().mapToInt(ItemStack::m_41613_).sum(), stack.m_41613_());
            if (moved <= 0) {
                return stack;
            }
            if (!simulate) {
                stacks.stream().filter(stored -> ItemStack.m_150942_(stored, stack)).findFirst()
                        .ifPresentOrElse(stored -> stored.m_41769_(moved), () -> stacks.add(stack.m_255036_(moved)));
            }
            return stack.m_255036_(stack.m_41613_() - moved);
        }
    }

    /**
     * Opens the mod's terminal menu (ProjectE: the transmutation table) on the player, reaching the
     * mod's storage, and prints what the storage holds (ProjectE: the player's EMC and knowledge).
     */
    public static List<String> open(ServerPlayer player, String modId) {
        Store store = STORES.computeIfAbsent(modId, id -> new Store());
        player.f_36096_ = switch (modId) {
            case "ae2" -> new MEStorageMenu(() -> (what, amount, mode, source) -> {
                int asked = (int) Math.min(amount, Integer.MAX_VALUE);
                return what instanceof AEItemKey key ? asked - store.insert(key.toStack(asked), mode == Actionable.SIMULATE).m_41613_() : 0L;
            });
            case "refinedstorage" -> new GridContainerMenu(() -> (stack, size, action) -> store.insert(stack.m_255036_(size), action == Action.SIMULATE));
            case "toms_storage" -> new StorageTerminalMenu(new StorageTerminalBlockEntity(store));
            case "beyonddimensions" -> {
                DimensionsNet.MEMBERS.computeIfAbsent(player.m_20148_(), id -> new DimensionsNet(new UnifiedStorage(store)));
                yield new DimensionsNetMenu();
            }
            case "projecte" -> new TransmutationContainer();
            default -> throw new IllegalArgumentException("no storage mod " + modId);
        };
        List<String> lines = new ArrayList<>();
        lines.add("opened " + modId + " terminal" + (ModList.get().isLoaded(modId) ? "" : " (mod not loaded)"));
        if (modId.equals("projecte")) {
            IKnowledgeProvider knowledge = ITransmutationProxy.INSTANCE.getKnowledgeProviderFor(player.m_20148_());
            lines.add("emc " + knowledge.getEmc());
            knowledge.getKnowledge().forEach(info -> lines.add("knows " + ForgeRegistries.ITEMS.getKey(info.createStack().m_41720_())));
        } else {
            store.stacks.forEach(stack -> lines.add("stored " + stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
            lines.add("stored " + store.stacks.stream().mapToInt(ItemStack::m_41613_).sum() + "/" + CAPACITY + " items");
        }
        return lines;
    }
}
