/*
 * Builds searchable lists of item, enchantment and attribute registry entries for the item ban
 * GUI, caching each list in a shared static map on first request so later calls only filter it.
 * NBT rules get no catalog; nbtEntries instead flattens a stack's tag tree into dotted and indexed
 * paths that can become exact-match expressions. ruleName resolves a rule expression naming one
 * registry id to a display name. inventoryEntries pairs every inventory slot index with its stack.
 */
package com.core.dream_sakura.client.gui;

import com.core.dream_sakura.itemban.ItemBanRule;
import com.core.dream_sakura.itemban.ItemBanRuleType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

final class ItemBanCatalog {
    /**
     * Filled lazily, one immutable id-sorted list per type, and never cleared here, so registry
     * contents are read only on first use.
     */
    private static final Map<ItemBanRuleType, List<Entry>> CACHE = new EnumMap<>(ItemBanRuleType.class);
    /**
     * The root "$" entry counts toward this cap.
     */
    private static final int MAX_NBT_ENTRIES = 256;

    private ItemBanCatalog() {
    }

    /**
     * Matching is a substring test on searchText, the lowercased name plus a space plus the id; "
     * Diamond " becomes "diamond" and matches "diamond sword minecraft:diamond_sword". A null or
     * blank search returns the cached list itself.
     */
    static List<Entry> entries(ItemBanRuleType type, String search) {
        if (type == ItemBanRuleType.NBT) {
            return List.of();
        }

        // The registry is walked only once per type.
        List<Entry> entries = CACHE.computeIfAbsent(type, ItemBanCatalog::buildEntries);
        String query = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return entries;
        }

        return entries.stream()
                .filter(entry -> entry.searchText.contains(query))
                .toList();
    }

    /**
     * Gives an empty list while f_91074_ is null; otherwise no slot is filtered out, so the list
     * size equals m_6643_().
     */
    static List<InventoryEntry> inventoryEntries() {
        if (Minecraft.m_91087_().f_91074_ == null) {
            return List.of();
        }

        List<InventoryEntry> result = new ArrayList<>();
        Inventory inventory = Minecraft.m_91087_().f_91074_.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            result.add(new InventoryEntry(slot, stack.m_41777_()));
        }
        return result;
    }

    /**
     * Returns null whenever the expression can match more than one id: wildcards such as
     * "minecraft:*", tag expressions starting with "#", NBT rules, and attribute rules with a
     * case-insensitive "name:" prefix.
     */
    static Component ruleName(ItemBanRule rule) {
        if (rule == null || rule.type == null || rule.expression == null) {
            return null;
        }
        String expression = rule.expression.trim();
        if (expression.isEmpty()
                || expression.indexOf('*') >= 0
                || expression.startsWith("#")
                || rule.type == ItemBanRuleType.NBT
                || rule.type == ItemBanRuleType.ATTRIBUTE && expression.regionMatches(true, 0, "name:", 0, 5)) {
            return null;
        }

        // A null result from m_135820_ also yields null.
        ResourceLocation id = ResourceLocation.m_135820_(expression);
        if (id == null) {
            return null;
        }

        return switch (rule.type) {
            case ITEM -> {
                Item item = ForgeRegistries.ITEMS.getValue(id);
                // Items.f_41852_ is rejected here as in buildEntries, so it never gets a name.
                if (item == null || item == Items.f_41852_) {
                    yield null;
                }
                try {
                    yield item.m_7968_().m_41786_();
                } catch (RuntimeException ignored) {
                    yield Component.m_237115_(item.m_5524_());
                }
            }
            case ENCHANTMENT -> {
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
                yield enchantment == null
                        ? null
                        : enchantment.m_44700_(Math.max(1, enchantment.m_44702_()));
            }
            case ATTRIBUTE -> {
                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
                yield attribute == null ? null : Component.m_237115_(attribute.m_22087_());
            }
            case NBT -> null;
        };
    }

    /**
     * For a tag with keys "display" holding "Name" and "a b", the paths come out as "$", "\"a
     * b\"", "display", "display.Name", since keys are sorted and non-identifier keys quoted.
     */
    static List<NbtEntry> nbtEntries(ItemStack stack) {
        if (stack == null || stack.m_41619_() || stack.m_41783_() == null) {
            return List.of();
        }

        List<NbtEntry> result = new ArrayList<>();
        CompoundTag root = stack.m_41783_();
        result.add(new NbtEntry("$", root.m_7916_(), root.toString(), root.m_7060_()));
        // Children start with an empty parent, so top-level paths have no "$" prefix.
        collectNbt(stack.m_41783_(), "", 0, result);
        return result;
    }

    /**
     * Expression and id are both the registry id string; NBT falls to the default branch and
     * yields an empty list.
     */
    private static List<Entry> buildEntries(ItemBanRuleType type) {
        List<Entry> result = new ArrayList<>();
        switch (type) {
            case ITEM -> ForgeRegistries.ITEMS.getValues().forEach(item -> {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                if (id == null || item == Items.f_41852_) {
                    return;
                }
                ItemStack icon;
                Component name;
                try {
                    icon = item.m_7968_();
                    name = icon.m_41786_();
                } catch (Exception ignored) {
                    // On failure the icon is a plain stack of the item and the name is the raw id
                    // text.
                    icon = new ItemStack(item);
                    name = Component.m_237113_(id.toString());
                }
                result.add(new Entry(type, id.toString(), name, id.toString(), icon));
            });
            case ENCHANTMENT -> ForgeRegistries.ENCHANTMENTS.getValues().forEach(enchantment -> {
                ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
                if (id == null) {
                    return;
                }
                // If storing the enchantment throws, the plain book is kept as the icon.
                ItemStack icon = new ItemStack(Items.f_42690_);
                try {
                    EnchantedBookItem.m_41153_(icon, new EnchantmentInstance(enchantment, Math.max(1, enchantment.m_44702_())));
                } catch (Exception ignored) {
                }
                Component name = enchantment.m_44700_(Math.max(1, enchantment.m_44702_()));
                result.add(new Entry(type, id.toString(), name, id.toString(), icon));
            });
            case ATTRIBUTE -> ForgeRegistries.ATTRIBUTES.getValues().forEach(attribute -> {
                ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
                if (id == null) {
                    return;
                }
                Component name = Component.m_237115_(attribute.m_22087_());
                result.add(new Entry(type, id.toString(), name, id.toString(), new ItemStack(Items.f_42686_)));
            });
            default -> {
            }
        }
        // Sorting by id text gives a stable display order independent of registry iteration.
        result.sort(Comparator.comparing(Entry::id));
        return List.copyOf(result);
    }

    // Walks nested tags up to depth 4, stopping once MAX_NBT_ENTRIES entries are collected.
    private static void collectNbt(CompoundTag compound, String parent, int depth, List<NbtEntry> result) {
        // Depth 0 is the root's children, so five nested levels are listed; each container's own
        // entry is added before its children, so the cap can leave it without them.
        if (depth > 4 || result.size() >= MAX_NBT_ENTRIES) {
            return;
        }
        // Sorting keys keeps the flattened order stable between calls.
        List<String> keys = compound.m_128431_().stream().sorted().toList();
        for (String key : keys) {
            if (result.size() >= MAX_NBT_ENTRIES) {
                return;
            }
            Tag value = compound.m_128423_(key);
            if (value == null) {
                continue;
            }
            // Key "Name" under parent "display" gives "display.Name".
            String path = parent.isEmpty() ? pathKey(key) : parent + "." + pathKey(key);
            String display = value.m_7916_();
            result.add(new NbtEntry(path, display, value.toString(), value.m_7060_()));
            if (value instanceof CompoundTag child) {
                collectNbt(child, path, depth + 1, result);
            } else if (value instanceof ListTag list) {
                collectNbt(list, path, depth + 1, result);
            }
        }
    }

    private static void collectNbt(ListTag list, String parent, int depth, List<NbtEntry> result) {
        if (depth > 4 || result.size() >= MAX_NBT_ENTRIES) {
            return;
        }
        // The cap is rechecked for each element because recursive calls may fill the list.
        for (int index = 0; index < list.size() && result.size() < MAX_NBT_ENTRIES; index++) {
            Tag value = list.get(index);
            // Elements take bracketed indexes, for example "Items[0]", and their compound children
            // continue as "Items[0].id".
            String path = parent + "[" + index + "]";
            result.add(new NbtEntry(path, value.m_7916_(), value.toString(), value.m_7060_()));
            if (value instanceof CompoundTag child) {
                collectNbt(child, path, depth + 1, result);
            } else if (value instanceof ListTag childList) {
                collectNbt(childList, path, depth + 1, result);
            }
        }
    }

    // Keys that are not plain identifiers are quoted with escaped backslashes and quotes.
    private static String pathKey(String key) {
        // "my key" becomes "\"my key\"" and a\b becomes "\"a\\b\"", so dots and brackets inside
        // keys cannot be mistaken for path separators.
        if (key.matches("[A-Za-z0-9_+\\-]+")) {
            return key;
        }
        return "\"" + key.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * searchText is normally derived by the five-argument constructor, not passed directly.
     */
    record Entry(
            ItemBanRuleType type,
            String expression,
            Component name,
            String id,
            ItemStack icon,
            String searchText) {
        Entry(ItemBanRuleType type, String expression, Component name, String id, ItemStack icon) {
            // Uses Locale.ROOT to match the lowercasing of the search query in entries.
            this(type, expression, name, id, icon, (name.getString() + " " + id).toLowerCase(Locale.ROOT));
        }
    }

    record InventoryEntry(int slot, ItemStack stack) {
    }

    /**
     * tagType keeps the Tag type byte from m_7060_ so callers can tell compounds and lists from
     * leaf values.
     */
    record NbtEntry(String path, String value, String snbtValue, byte tagType) {
        /**
         * For path "Damage" and snbtValue "5" this gives "Damage==5".
         */
        String exactExpression() {
            return path + "==" + snbtValue;
        }
    }
}
