/*
 * Models a named group with a fixed id, key and owner, a title and color that change together, a
 * set of manager players, and a server-managed flag. The constructor and setTitle normalize and
 * validate their input and throw IllegalArgumentException on a bad key, title or color. A loaded
 * tag with invalid values therefore fails the same way. The owner is kept out of the managers set
 * but still counts as a manager in isManager. save and load share the same NBT keys, and
 * displayName builds a chat component from the title and color.
 */
package com.core.dream_sakura.region;

import com.core.dream_sakura.config.SpecialTitleRegistry;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class IdentityGroup {
    private final UUID id;
    private final String key;
    private final UUID owner;
    /**
     * This set never holds the owner, because addManager filters the owner out, including during
     * load.
     */
    private final Set<UUID> managers = new HashSet<>();
    private String title;
    private String color;
    /**
     * Defaults to true. load always overwrites it.
     */
    private boolean serverManaged = true;

    public IdentityGroup(UUID id, String key, String title, String color, UUID owner) {
        this.id = id;
        this.key = normalizeKey(key);
        this.title = normalizeTitle(title);
        this.color = normalizeColor(color);
        this.owner = owner;
    }

    public static IdentityGroup load(CompoundTag tag) {
        IdentityGroup group = new IdentityGroup(
                tag.m_128342_("Id"), tag.m_128461_("Key"), tag.m_128461_("Title"),
                tag.m_128461_("Color"), tag.m_128342_("Owner")
        );
        // Groups saved without the flag count as server managed.
        group.setServerManaged(!tag.m_128441_("ServerManaged") || tag.m_128471_("ServerManaged"));
        // The list is requested with element type 10, the NBT compound type, so only compound
        // entries are read.
        ListTag managerTags = tag.m_128437_("Managers", 10);
        for (int i = 0; i < managerTags.size(); i++) {
            CompoundTag entry = managerTags.m_128728_(i);
            // Entries without a Player value are skipped. Duplicates collapse in the set.
            if (entry.m_128403_("Player")) group.addManager(entry.m_128342_("Player"));
        }
        return group;
    }

    public static String normalizeKey(String key) {
        // Lowercasing uses Locale.ROOT, so " Team_A " becomes "team_a" whatever the default locale
        // is. A null key becomes empty and then fails validation.
        String normalized = key == null ? "" : key.toLowerCase(Locale.ROOT).trim();
        if (!validKey(normalized, 32)) {
            throw new IllegalArgumentException("Identity group key must contain 1..32 letters, numbers, '.', '_' or '-'");
        }
        return normalized;
    }

    private static boolean validKey(String key, int max) {
        // Code points are counted instead of chars, so a supplementary character counts once
        // toward the limit of 32. isLetterOrDigit also accepts non-ASCII letters and digits.
        int count = key.codePointCount(0, key.length());
        return count >= 1 && count <= max && key.codePoints().allMatch(code ->
                Character.isLetterOrDigit(code) || code == '.' || code == '_' || code == '-');
    }

    private static String normalizeTitle(String title) {
        String normalized = title == null ? "" : title.trim();
        // The title limit is checked after trimming and counts UTF-16 chars, unlike the key, which
        // counts code points.
        if (normalized.isEmpty() || normalized.length() > 128) {
            throw new IllegalArgumentException("Identity group title must contain 1..128 characters");
        }
        return normalized;
    }

    private static String normalizeColor(String value) {
        // A null color falls back to "white". Any color must give a non-null result from the same
        // TextColor call that displayName uses.
        String color = value == null ? "white" : value.trim();
        if (TextColor.m_131268_(color) == null) {
            throw new IllegalArgumentException("Invalid title color");
        }
        return color;
    }

    public UUID id() { return id; }
    public String key() { return key; }
    public String title() { return title; }
    public String color() { return color; }
    public UUID owner() { return owner; }
    /**
     * A copy is returned, so callers cannot change the managers through it.
     */
    public Set<UUID> managers() { return Set.copyOf(managers); }
    public boolean serverManaged() { return serverManaged; }

    public void setServerManaged(boolean serverManaged) {
        this.serverManaged = serverManaged;
    }

    public void setTitle(String title, String color) {
        this.title = normalizeTitle(title);
        this.color = normalizeColor(color);
    }

    public void addManager(UUID playerId) {
        // Adding the owner is ignored, since the owner already counts as a manager.
        if (!owner.equals(playerId)) managers.add(playerId);
    }

    public void removeManager(UUID playerId) {
        // Removing the owner changes nothing, because isManager checks the owner separately.
        managers.remove(playerId);
    }

    public boolean isManager(UUID playerId) {
        return owner.equals(playerId) || managers.contains(playerId);
    }

    public Component displayName() {
        // Titles prefixed with "trans:" are translation keys rather than literal text.
        String titleKey = title.startsWith("trans:") ? title.substring(6) : null;
        MutableComponent component = titleKey != null ? Component.m_237115_(titleKey) : Component.m_237113_(title);
        // For literal titles the lookup receives null. A style is applied only when the lookup
        // returns one.
        Style fontStyle = SpecialTitleRegistry.getFontStyleForTranslationKey(titleKey);
        if (fontStyle != null) {
            component.m_130948_(fontStyle);
        }
        TextColor textColor = TextColor.m_131268_(color);
        // The color is merged into the existing style. If the color lookup returns null, the
        // component is returned uncolored.
        return textColor == null ? component : component.m_130938_(style -> style.m_131148_(textColor));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Key", key);
        tag.m_128359_("Title", title);
        tag.m_128359_("Color", color);
        tag.m_128362_("Owner", owner);
        // The flag is always written, so a false value survives a reload. Only tags missing the
        // flag default to true.
        tag.m_128379_("ServerManaged", serverManaged);
        ListTag managerTags = new ListTag();
        for (UUID manager : managers) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", manager);
            managerTags.add(entry);
        }
        tag.m_128365_("Managers", managerTags);
        return tag;
    }
}
