/*
 * Keeps the item ban settings and rule list in a JSON file under the game directory, loads it on
 * first use, and rewrites it after each successful change. Every method that reads or changes the
 * cached data is synchronized on the class. reload reads the file, repairs it with normalize, then
 * saves it back, so the file holds the normalized form. save also publishes a volatile list of
 * rule copies, which matchingRules returns without taking the lock. Rules count as duplicates when
 * sameDefinition matches them, comparing type and the form produced by canonicalExpression.
 */
package com.core.dream_sakura.itemban;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ItemBanConfig {
    /**
     * Upper bound on stored rules: add refuses past it, and normalize keeps only the earliest this
     * many.
     */
    public static final int MAX_RULES = 512;
    public static final int MAX_EXPRESSION_LENGTH = 1024;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until the first get or reload; it is only read or replaced under the class lock.
     */
    private static Data cached;
    /**
     * Replaced as a whole by save and read lock-free by matchingRules; stays empty until the data
     * has been loaded at least once.
     */
    private static volatile List<ItemBanRule> matchingRules = List.of();

    private ItemBanConfig() {
    }

    public static synchronized Data get() {
        if (cached == null)
            reload();
        return cached;
    }

    /**
     * When the file does not exist, the data already in memory is kept, or a fresh Data is made if
     * none is loaded, and is then written out.
     */
    public static synchronized void reload() {
        var path = getPath();
        try {
            Files.createDirectories(path.getParent());
            if (Files.exists(path))
                cached = GSON.fromJson(Files.readString(path), Data.class);
            if (cached == null)
                cached = new Data();
            normalize(cached);
            save();
            dream_sakura.LOGGER.info("Loaded {} item ban rules", cached.rules.size());
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to load item ban rules", e);
            cached = new Data();
            matchingRules = List.of();
        }
    }

    /**
     * Returns null when the expression is invalid, the limit is reached, or an equivalent rule
     * already exists; otherwise it returns a copy, so callers can't change the stored rule.
     */
    public static synchronized ItemBanRule add(ItemBanRuleType type, String expression) {
        if (!ItemBanManager.isValidExpression(type, expression) || get().rules.size() >= MAX_RULES)
            return null;
        boolean exists = get().rules.stream()
                .anyMatch(existing -> sameDefinition(existing.type, existing.expression, type, expression));
        if (exists)
            return null;
        var rule = new ItemBanRule(type, expression);
        get().rules.add(rule);
        save();
        return rule.copy();
    }

    public static synchronized boolean remove(String id) {
        boolean removed = get().rules.removeIf(rule -> rule.id.equals(id));
        if (removed)
            save();
        return removed;
    }

    /**
     * Flips only the first rule whose id matches, and saves only when one was found.
     */
    public static synchronized boolean toggle(String id) {
        for (var rule : get().rules) {
            if (rule.id.equals(id)) {
                rule.enabled = !rule.enabled;
                save();
                return true;
            }
        }
        return false;
    }

    public static synchronized void setEnabled(boolean value) {
        get().enabled = value;
        save();
    }

    public static synchronized void setBypassOperators(boolean value) {
        get().bypassOperators = value;
        save();
    }

    public static synchronized List<ItemBanRule> rulesSnapshot() {
        return get().rules.stream().map(ItemBanRule::copy).toList();
    }

    public static synchronized boolean hasDefinition(ItemBanRuleType type, String expression) {
        return get().rules.stream()
                .anyMatch(rule -> sameDefinition(rule.type, rule.expression, type, expression));
    }

    /**
     * Types must be identical; only then are the canonical forms compared, so identical text under
     * different types is never a duplicate.
     */
    public static boolean sameDefinition(ItemBanRuleType firstType, String firstExpression,
            ItemBanRuleType secondType, String secondExpression) {
        return firstType == secondType
                && canonicalExpression(firstType, firstExpression)
                        .equals(canonicalExpression(secondType, secondExpression));
    }

    /**
     * For example, NBT "Foo == 3 " gives "Foo==3" with case kept, ATTRIBUTE "Name: Speed" gives
     * "name:speed", and another type with "Minecraft:Dirt" gives "minecraft:dirt".
     */
    public static String canonicalExpression(ItemBanRuleType type, String expression) {
        if (type == null || expression == null)
            return "";
        String trimmed = expression.trim();
        if (type == ItemBanRuleType.NBT) {
            // "==" is looked for before "~=", so an expression holding both is split at the first
            // "==".
            int equality = trimmed.indexOf("==");
            if (equality >= 0) {
                return trimmed.substring(0, equality).trim()
                        + "==" + trimmed.substring(equality + 2).trim();
            }
            int containment = trimmed.indexOf("~=");
            if (containment >= 0) {
                return trimmed.substring(0, containment).trim()
                        + "~=" + trimmed.substring(containment + 2).trim();
            }
            return trimmed;
        }
        if (type == ItemBanRuleType.ATTRIBUTE
                && trimmed.regionMatches(true, 0, "name:", 0, 5)) {
            return "name:" + trimmed.substring(5).trim().toLowerCase(Locale.ROOT);
        }
        return trimmed.toLowerCase(Locale.ROOT);
    }

    /**
     * Calls get only to force the first load, then returns the published list without holding the
     * lock.
     */
    static List<ItemBanRule> matchingRules() {
        get();
        return matchingRules;
    }

    public static synchronized void save() {
        if (cached == null)
            return;
        // The copies are published before the write, so enforcement sees the new rules even when
        // the write fails.
        matchingRules = cached.rules.stream().map(ItemBanRule::copy).toList();
        try {
            Files.createDirectories(getPath().getParent());
            Files.writeString(getPath(), GSON.toJson(cached));
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to save item ban rules", e);
        }
    }

    private static void normalize(Data data) {
        if (data.configVersion < 2) {
            // Configs from before version 2 that still use the old default of 20 ticks move to 100.
            if (data.scanIntervalTicks == 20) {
                data.scanIntervalTicks = 100;
            }
            data.configVersion = 2;
        }
        // Clamps the interval to 20..1200; for example, 5 becomes 20 and 5000 becomes 1200.
        data.scanIntervalTicks = Math.max(20, Math.min(data.scanIntervalTicks, 1200));
        if (data.rules == null) {
            data.rules = new ArrayList<>();
            return;
        }
        // Drops entries that are null, lack a type or expression, or fail validation.
        data.rules.removeIf(rule -> rule == null || rule.type == null || rule.expression == null
                || !ItemBanManager.isValidExpression(rule.type, rule.expression));
        Map<String, ItemBanRule> uniqueRules = new LinkedHashMap<>();
        for (var rule : data.rules) {
            if (rule.id == null || rule.id.isBlank())
                rule.id = UUID.randomUUID().toString();
            rule.expression = rule.expression.trim();
            // The NUL separator keeps the type name and the canonical expression apart in the key.
            String identity = rule.type.name() + '\0' + canonicalExpression(rule.type, rule.expression);
            var previous = uniqueRules.putIfAbsent(identity, rule);
            // A later duplicate is dropped, but if it was enabled it makes the first kept rule
            // enabled.
            if (previous != null)
                previous.enabled |= rule.enabled;
        }
        data.rules = new ArrayList<>(uniqueRules.values());
        if (data.rules.size() > MAX_RULES) {
            data.rules = new ArrayList<>(data.rules.subList(0, MAX_RULES));
        }
    }

    private static Path getPath() {
        return FMLPaths.GAMEDIR.get().resolve("dream_sakura").resolve("item_bans.json");
    }

    /**
     * Serialized as is by Gson; keys missing from the file keep these field defaults.
     */
    public static class Data {
        public int configVersion = 2;
        public boolean enabled = true;
        public boolean bypassOperators = true;
        public int scanIntervalTicks = 100;
        public List<ItemBanRule> rules = new ArrayList<>();
    }
}
