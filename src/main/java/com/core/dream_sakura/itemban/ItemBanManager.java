/*
 * Decides whether an item stack breaks any enabled ban rule from the shared ItemBanConfig, and
 * applies the outcome. findMatch and enforce both return nothing for null stacks, the
 * always-allowed item and a disabled config. Otherwise they walk ItemBanConfig.matchingRules() in
 * list order. In enforce, ITEM and NBT rules are checked first and mark the whole stack for
 * removal. Only when none of them match are ENCHANTMENT and ATTRIBUTE rules applied, by deleting
 * matching entries from the stack's tag in place. Saved player attributes are cleaned the same way
 * through cleanPlayerAttributes. All id and name comparisons go through wildcardMatches, and NBT
 * rules are parsed by NbtQuery and the command NBT path parser.
 */
package com.core.dream_sakura.itemban;

import com.core.dream_sakura.items.RegistryItem;
import com.mojang.brigadier.StringReader;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.commands.arguments.NbtPathArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemBanManager {
   private ItemBanManager() {
   }

   /**
    * Returns the first enabled rule of any type that matches, in list order, so rule order decides
    * which rule is reported; unlike enforce it never changes the stack.
    */
   public static Optional<ItemBanRule> findMatch(ItemStack stack) {
      if (stack == null || stack.m_41619_() || isAlwaysAllowed(stack)) {
         return Optional.empty();
      } else {
         // This is checked after the cheap stack tests, so a disabled config makes every lookup
         // return an empty result.
         if (!ItemBanConfig.get().enabled) {
            return Optional.empty();
         } else {
            for(ItemBanRule rule : ItemBanConfig.matchingRules()) {
               if (rule.enabled && matches(stack, rule)) {
                  return Optional.of(rule);
               }
            }

            return Optional.empty();
         }
      }
   }

   /**
    * Either flags the whole stack for removal or strips banned enchantment and attribute entries
    * from its tag, mutating the stack in the second case; the result records how many entries of
    * each kind were removed and the expression of the first rule that removed one.
    */
   public static ItemBanManager.EnforcementResult enforce(ItemStack stack) {
      if (stack == null || stack.m_41619_() || isAlwaysAllowed(stack)) {
         return ItemBanManager.EnforcementResult.NONE;
      } else if (!ItemBanConfig.get().enabled) {
         return ItemBanManager.EnforcementResult.NONE;
      } else {
         List<ItemBanRule> rules = ItemBanConfig.matchingRules();

         // Enchantment and attribute rules strip data instead of removing the whole item
         for(ItemBanRule rule : rules) {
            // A removal rule returns at once, so nothing is stripped from a stack that is going to
            // be removed anyway, and both counts stay zero.
            if (rule.enabled && rule.type != ItemBanRuleType.ENCHANTMENT && rule.type != ItemBanRuleType.ATTRIBUTE && matches(stack, rule)) {
               return new ItemBanManager.EnforcementResult(rule, 0, null, 0, null);
            }
         }

         // Without a tag there are no enchantment or attribute lists to strip.
         CompoundTag tag = stack.m_41783_();
         if (tag == null) {
            return ItemBanManager.EnforcementResult.NONE;
         } else {
            // Both cleanups edit this same tag object, so their removals already show on the stack
            // when they return.
            ItemBanManager.EnchantmentCleanup enchantments = cleanEnchantments(tag, rules);
            ItemBanManager.AttributeCleanup attributes = cleanAttributes(tag, rules);
            if (enchantments.count() == 0 && attributes.count() == 0) {
               return ItemBanManager.EnforcementResult.NONE;
            } else {
               // If stripping left the tag with no keys, the tag is set to null so the stack does
               // not keep an empty tag; for example, an item whose only key was Enchantments,
               // holding one banned entry, ends up with no tag.
               if (tag.m_128456_()) {
                  stack.m_41751_(null);
               }

               return new ItemBanManager.EnforcementResult(null, enchantments.count(), enchantments.firstRule(), attributes.count(), attributes.firstRule());
            }
         }
      }
   }

   /**
    * Removes every entry in Enchantments and StoredEnchantments whose id matches an enabled
    * ENCHANTMENT rule. Because the lists are walked backward, firstRule ends up holding the rule
    * for the last banned entry of the first key that had one.
    */
   static ItemBanManager.EnchantmentCleanup cleanEnchantments(CompoundTag tag, List<ItemBanRule> rules) {
      if (tag == null || rules == null || rules.isEmpty()) {
         return ItemBanManager.EnchantmentCleanup.NONE;
      } else {
         int removed = 0;
         String firstRule = null;

         for(String key : new String[]{"Enchantments", "StoredEnchantments"}) {
            if (tag.m_128425_(key, 9)) {
               ListTag enchantments = tag.m_128437_(key, 10);

               // Walking from the end means remove(index) only shifts entries that were already
               // visited; a forward loop would skip the entry after each removal. Example: with
               // size 3 and entries 2 and 1 banned, 2 is removed, then 1, and entry 0 stays.
               for(int index = enchantments.size() - 1; index >= 0; --index) {
                  String enchantmentId = enchantments.m_128728_(index).m_128461_("id");
                  // Null, disabled and non-ENCHANTMENT rules are skipped, and the first matching
                  // rule in list order is credited for the entry.
                  ItemBanRule matchedRule = rules.stream().filter(rule -> rule != null && rule.enabled && rule.type == ItemBanRuleType.ENCHANTMENT && wildcardMatches(rule.expression, enchantmentId)).findFirst().orElse(null);
                  if (matchedRule != null) {
                     enchantments.remove(index);
                     ++removed;
                     if (firstRule == null) {
                        firstRule = matchedRule.expression;
                     }
                  }
               }

               // A list that was emptied is dropped as a key rather than left behind as an empty
               // list.
               if (enchantments.isEmpty()) {
                  tag.m_128473_(key);
               }
            }
         }

         // Zero removals return the shared NONE value, so callers can rely on count() alone.
         return removed == 0 ? ItemBanManager.EnchantmentCleanup.NONE : new ItemBanManager.EnchantmentCleanup(removed, firstRule);
      }
   }

   /**
    * Applies the same backward strip as cleanEnchantments to AttributeModifiers. A rule with a
    * case-insensitive name: prefix is compared with the modifier's Name, and any other rule with
    * its AttributeName.
    */
   static ItemBanManager.AttributeCleanup cleanAttributes(CompoundTag tag, List<ItemBanRule> rules) {
      if (tag == null || rules == null || rules.isEmpty()) {
         return ItemBanManager.AttributeCleanup.NONE;
      } else if (!tag.m_128425_("AttributeModifiers", 9)) {
         return ItemBanManager.AttributeCleanup.NONE;
      } else {
         ListTag modifiers = tag.m_128437_("AttributeModifiers", 10);
         int removed = 0;
         String firstRule = null;

         for(int index = modifiers.size() - 1; index >= 0; --index) {
            CompoundTag modifier = modifiers.m_128728_(index);
            ItemBanRule matchedRule = null;

            for(ItemBanRule rule : rules) {
               if (rule != null && rule.enabled && rule.type == ItemBanRuleType.ATTRIBUTE) {
                  String expression = rule.expression == null ? "" : rule.expression.trim();
                  // Example: the expression NAME: speed* gives byName true and the pattern speed*,
                  // which is then matched against Name.
                  boolean byName = expression.regionMatches(true, 0, "name:", 0, 5);
                  String pattern = byName ? expression.substring(5).trim() : expression;
                  String value = byName ? modifier.m_128461_("Name") : modifier.m_128461_("AttributeName");
                  if (wildcardMatches(pattern, value)) {
                     matchedRule = rule;
                     break;
                  }
               }
            }

            if (matchedRule != null) {
               modifiers.remove(index);
               ++removed;
               if (firstRule == null) {
                  firstRule = matchedRule.expression;
               }
            }
         }

         if (modifiers.isEmpty()) {
            tag.m_128473_("AttributeModifiers");
         }

         return removed == 0 ? ItemBanManager.AttributeCleanup.NONE : new ItemBanManager.AttributeCleanup(removed, firstRule);
      }
   }

   /**
    * Returns how many player attribute entries and modifiers were removed, or 0 for a null tag or
    * a disabled config, using the current matching rules.
    */
   public static int sanitizePlayerAttributeNbt(CompoundTag playerTag) {
      return playerTag != null && ItemBanConfig.get().enabled ? sanitizePlayerAttributeNbt(playerTag, ItemBanConfig.matchingRules()) : 0;
   }

   public static int sanitizePlayerAttributeNbt(CompoundTag playerTag, List<ItemBanRule> rules) {
      return cleanPlayerAttributes(playerTag, rules).count();
   }

   /**
    * Strips the player's saved Attributes list. A whole attribute entry goes if its Name matches a
    * plain ATTRIBUTE rule; otherwise its Modifiers are checked by modifier Name against name:
    * rules. Both lists are walked backward so removals do not skip entries, and emptied lists are
    * dropped.
    */
   static ItemBanManager.AttributeCleanup cleanPlayerAttributes(CompoundTag playerTag, List<ItemBanRule> rules) {
      if (playerTag != null && rules != null && !rules.isEmpty()) {
         if (!playerTag.m_128425_("Attributes", 9)) {
            return ItemBanManager.AttributeCleanup.NONE;
         } else {
            ListTag attributes = playerTag.m_128437_("Attributes", 10);
            int removed = 0;
            String firstRule = null;

            for(int attributeIndex = attributes.size() - 1; attributeIndex >= 0; --attributeIndex) {
               CompoundTag attribute = attributes.m_128728_(attributeIndex);
               // Here a plain rule is compared with the attribute's Name, whereas on items it is
               // compared with AttributeName.
               ItemBanRule attributeRule = findAttributeRule(rules, attribute.m_128461_("Name"), false);
               if (attributeRule != null) {
                  attributes.remove(attributeIndex);
                  ++removed;
                  if (firstRule == null) {
                     firstRule = attributeRule.expression;
                  }
               } else if (attribute.m_128425_("Modifiers", 9)) {
                  ListTag modifiers = attribute.m_128437_("Modifiers", 10);

                  for(int modifierIndex = modifiers.size() - 1; modifierIndex >= 0; --modifierIndex) {
                     ItemBanRule modifierRule = findAttributeRule(rules, modifiers.m_128728_(modifierIndex).m_128461_("Name"), true);
                     if (modifierRule != null) {
                        modifiers.remove(modifierIndex);
                        ++removed;
                        if (firstRule == null) {
                           firstRule = modifierRule.expression;
                        }
                     }
                  }

                  if (modifiers.isEmpty()) {
                     attribute.m_128473_("Modifiers");
                  }
               }
            }

            if (attributes.isEmpty()) {
               playerTag.m_128473_("Attributes");
            }

            return removed == 0 ? ItemBanManager.AttributeCleanup.NONE : new ItemBanManager.AttributeCleanup(removed, firstRule);
         }
      } else {
         return ItemBanManager.AttributeCleanup.NONE;
      }
   }

   /**
    * Returns the first enabled ATTRIBUTE rule whose form agrees with byName: true selects only
    * name: rules, false only plain ones.
    */
   private static ItemBanRule findAttributeRule(List<ItemBanRule> rules, String value, boolean byName) {
      for(ItemBanRule rule : rules) {
         if (rule != null && rule.enabled && rule.type == ItemBanRuleType.ATTRIBUTE) {
            String expression = rule.expression == null ? "" : rule.expression.trim();
            boolean nameRule = expression.regionMatches(true, 0, "name:", 0, 5);
            if (nameRule == byName) {
               String pattern = nameRule ? expression.substring(5).trim() : expression;
               if (wildcardMatches(pattern, value)) {
                  return rule;
               }
            }
         }
      }

      return null;
   }

   /**
    * Bypass needs both the config flag and the permission check, and a null player is never
    * bypassed.
    */
   public static boolean isBypassed(ServerPlayer player) {
      return player != null && ItemBanConfig.get().bypassOperators && player.m_20310_(4);
   }

   /**
    * Tests a single rule against a stack without looking at rule.enabled; a null or blank
    * expression matches nothing, and the switch picks the matcher by rule type.
    */
   public static boolean matches(ItemStack stack, ItemBanRule rule) {
      if (stack != null && !stack.m_41619_() && !isAlwaysAllowed(stack)) {
         String expression = rule.expression == null ? "" : rule.expression.trim();
         if (expression.isEmpty()) {
            return false;
         } else {
            return switch (rule.type) {
               case ITEM -> matchesItem(stack, expression);
               case ENCHANTMENT -> matchesEnchantment(stack, expression);
               case ATTRIBUTE -> matchesAttribute(stack, expression);
               case NBT -> matchesNbt(stack, expression);
            };
         }
      } else {
         return false;
      }
   }

   /**
    * Stacks of the DREAM_FINALE item are exempt from every check; if that registry entry is
    * absent, no stack is exempt.
    */
   public static boolean isAlwaysAllowed(ItemStack stack) {
      return stack != null && !stack.m_41619_() && RegistryItem.DREAM_FINALE.isPresent() && stack.m_41720_() == RegistryItem.DREAM_FINALE.get();
   }

   /**
    * Validates an expression before it is stored. It must be non-blank and at most
    * MAX_EXPRESSION_LENGTH before trimming. A name: attribute rule needs text after the prefix. An
    * NBT rule needs a path that is $ or parses as a command NBT path. Every other expression,
    * plain attribute rules included, may start with #. After that it must be a resource location,
    * or, if it has a *, use only lowercase letters, digits and _ . - * / :.
    */
   public static boolean isValidExpression(ItemBanRuleType type, String expression) {
      if (type != null && expression != null && !expression.isBlank() && expression.length() <= ItemBanConfig.MAX_EXPRESSION_LENGTH) {
         String value = expression.trim();
         if (type == ItemBanRuleType.ATTRIBUTE && value.regionMatches(true, 0, "name:", 0, 5)) {
            return !value.substring(5).isBlank();
         } else if (type == ItemBanRuleType.NBT) {
            ItemBanManager.NbtQuery query = ItemBanManager.NbtQuery.parse(value);
            if (query.path.isBlank()) {
               return false;
            } else if ("$".equals(query.path)) {
               return true;
            } else {
               try {
                  NbtPathArgument.m_99487_().parse(new StringReader(query.path));
                  return true;
               } catch (Exception ignored) {
                  return false;
               }
            }
         } else {
            String idPattern = value.startsWith("#") ? value.substring(1) : value;
            // Example: minecraft:*_sword passes the character check, while Minecraft:* fails
            // because uppercase letters are not in the set.
            return idPattern.contains("*") ? idPattern.matches("[a-z0-9_.\\-*/:]+") : ResourceLocation.m_135820_(idPattern) != null;
         }
      } else {
         return false;
      }
   }

   /**
    * A leading # tests membership in the item tag with that id, with no wildcard support;
    * otherwise the item's registry key, such as minecraft:diamond_sword, is matched with
    * wildcards.
    */
   private static boolean matchesItem(ItemStack stack, String expression) {
      if (expression.startsWith("#")) {
         ResourceLocation id = ResourceLocation.m_135820_(expression.substring(1));
         return id != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, id));
      } else {
         ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
         return key != null && wildcardMatches(expression, key.toString());
      }
   }

   private static boolean matchesEnchantment(ItemStack stack, String expression) {
      // First checks the enchantments the helper reports for the stack, then also scans the raw id
      // strings in both tag lists.
      for(Enchantment enchantment : EnchantmentHelper.m_44831_(stack).keySet()) {
         ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
         if (id != null && wildcardMatches(expression, id.toString())) {
            return true;
         }
      }

      CompoundTag tag = stack.m_41783_();
      // Asking for a list key that is absent yields an empty list, so the fallback then simply
      // finds nothing.
      return tag == null
         ? false
         : matchesEnchantmentList(tag.m_128437_("Enchantments", 10), expression)
            || matchesEnchantmentList(tag.m_128437_("StoredEnchantments", 10), expression);
   }

   private static boolean matchesEnchantmentList(ListTag list, String expression) {
      for(int i = 0; i < list.size(); ++i) {
         if (wildcardMatches(expression, list.m_128728_(i).m_128461_("id"))) {
            return true;
         }
      }

      return false;
   }

   /**
    * Read-only counterpart of cleanAttributes for one rule: returns true as soon as any
    * AttributeModifiers entry's Name or AttributeName matches the pattern.
    */
   private static boolean matchesAttribute(ItemStack stack, String expression) {
      boolean byName = expression.regionMatches(true, 0, "name:", 0, 5);
      String pattern = byName ? expression.substring(5).trim() : expression;
      CompoundTag tag = stack.m_41783_();
      if (tag != null && tag.m_128425_("AttributeModifiers", 9)) {
         ListTag modifiers = tag.m_128437_("AttributeModifiers", 10);

         for(int i = 0; i < modifiers.size(); ++i) {
            CompoundTag modifier = modifiers.m_128728_(i);
            String value = byName ? modifier.m_128461_("Name") : modifier.m_128461_("AttributeName");
            if (wildcardMatches(pattern, value)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Evaluates an NBT query against the stack's tag. EXISTS needs at least one value at the path.
    * EQUALS needs a value equal to the parsed SNBT or to the text as written. CONTAINS needs a
    * value whose string form contains the text, case-sensitively. Any exception while parsing or
    * looking up counts as no match.
    */
   private static boolean matchesNbt(ItemStack stack, String expression) {
      CompoundTag root = stack.m_41783_();
      if (root == null) {
         return false;
      } else {
         ItemBanManager.NbtQuery query = ItemBanManager.NbtQuery.parse(expression);
         if (query.path.isBlank()) {
            return false;
         } else {
            try {
               Collection<Tag> values;
               // "$" addresses the whole root tag
               if ("$".equals(query.path)) {
                  values = List.of(root);
               } else {
                  NbtPathArgument.NbtPath path = NbtPathArgument.m_99487_().parse(new StringReader(query.path));
                  values = path.m_99638_(root);
               }

               if (query.operator == ItemBanManager.NbtOperator.EXISTS) {
                  return !values.isEmpty();
               } else {
                  for(Tag value : values) {
                     String actual = value.m_7916_();
                     if (query.operator == ItemBanManager.NbtOperator.EQUALS && matchesExactNbtValue(value, query.value)) {
                        return true;
                     }

                     if (query.operator == ItemBanManager.NbtOperator.CONTAINS && actual.contains(query.value)) {
                        return true;
                     }
                  }

                  return false;
               }
            } catch (Exception ignored) {
               return false;
            }
         }
      }
   }

   /**
    * Returns true if the expected text parses as one complete SNBT value equal to the actual tag,
    * or if the actual tag's string form equals the text exactly. Example: expected 5b parses to a
    * byte tag equal to a stored byte 5.
    */
   static boolean matchesExactNbtValue(Tag actual, String expectedValue) {
      if (actual != null && expectedValue != null) {
         Tag expected = parseSnbtValue(expectedValue);
         return expected != null && actual.equals(expected) || actual.m_7916_().equals(expectedValue);
      } else {
         return false;
      }
   }

   private static Tag parseSnbtValue(String value) {
      try {
         StringReader reader = new StringReader(value);
         Tag parsed = new TagParser(reader).m_129371_();
         reader.skipWhitespace();
         // Anything left after the parsed value besides whitespace means the text was not a single
         // value, so null is returned; for example, 5b extra yields null.
         return reader.canRead() ? null : parsed;
      } catch (Exception ignored) {
         return null;
      }
   }

   // Case-insensitive match where '*' stands for any sequence of characters
   private static boolean wildcardMatches(String pattern, String value) {
      // A null pattern or value never matches, and only the pattern is trimmed. Each literal piece
      // is quoted, so characters such as . and : stay literal. Example: minecraft:*_sword splits
      // into minecraft: and _sword and matches minecraft:diamond_sword.
      if (pattern != null && value != null) {
         String lowerPattern = pattern.trim().toLowerCase(Locale.ROOT);
         String lowerValue = value.toLowerCase(Locale.ROOT);
         if (!lowerPattern.contains("*")) {
            return lowerPattern.equals(lowerValue);
         } else {
            StringBuilder regex = new StringBuilder("^");
            // The -1 limit keeps trailing empty pieces, so a pattern ending in * still gets its
            // final .*; for example, abc* splits into abc and an empty piece.
            String[] parts = lowerPattern.split("\\*", -1);

            for(int i = 0; i < parts.length; ++i) {
               if (i > 0) {
                  regex.append(".*");
               }

               regex.append(Pattern.quote(parts[i]));
            }

            regex.append('$');
            return lowerValue.matches(regex.toString());
         }
      } else {
         return false;
      }
   }

   /**
    * Holds the number of removed entries plus the expression of the first rule that caused a
    * removal; NONE is the zero result.
    */
   record AttributeCleanup(int count, String firstRule) {
      private static final ItemBanManager.AttributeCleanup NONE = new ItemBanManager.AttributeCleanup(0, null);
   }

   record EnchantmentCleanup(int count, String firstRule) {
      private static final ItemBanManager.EnchantmentCleanup NONE = new ItemBanManager.EnchantmentCleanup(0, null);
   }

   /**
    * removalRule is set only when the whole stack must go; the counts and rule expressions
    * describe in-place stripping and stay zero and null in that case.
    */
   public record EnforcementResult(
      ItemBanRule removalRule,
      int removedEnchantments,
      String enchantmentRule,
      int removedAttributes,
      String attributeRule
   ) {
      private static final ItemBanManager.EnforcementResult NONE = new ItemBanManager.EnforcementResult(null, 0, null, 0, null);

      public boolean shouldRemoveItem() {
         return this.removalRule != null;
      }

      /**
       * True when the caller has something to act on: a removal or at least one stripped entry.
       */
      public boolean changed() {
         return this.shouldRemoveItem() || this.removedEnchantments > 0 || this.removedAttributes > 0;
      }
   }

   private static enum NbtOperator {
      EXISTS,
      EQUALS,
      CONTAINS;
   }

   // Expression forms: "path" (exists), "path == value" (equals), "path ~= text" (contains)
   private static record NbtQuery(String path, ItemBanManager.NbtOperator operator, String value) {
      /**
       * == is searched for first, so an expression with both operators uses EQUALS and keeps ~=
       * inside the path; for example, a.b ~= x == y gives the path a.b ~= x and the value y. Text
       * with neither operator becomes EXISTS with an empty value.
       */
      private static ItemBanManager.NbtQuery parse(String expression) {
         int equals = expression.indexOf("==");
         if (equals >= 0) {
            return new ItemBanManager.NbtQuery(
               expression.substring(0, equals).trim(), ItemBanManager.NbtOperator.EQUALS, expression.substring(equals + 2).trim()
            );
         } else {
            int contains = expression.indexOf("~=");
            return contains >= 0
               ? new ItemBanManager.NbtQuery(
                  expression.substring(0, contains).trim(), ItemBanManager.NbtOperator.CONTAINS, expression.substring(contains + 2).trim()
               )
               : new ItemBanManager.NbtQuery(expression.trim(), ItemBanManager.NbtOperator.EXISTS, "");
         }
      }
   }
}
