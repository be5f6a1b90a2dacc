/*
 * Holds a mutable ban rule in public fields: a random UUID id, a type that defaults to ITEM, a
 * trimmed expression and an enabled flag. copy keeps the same id, so the copy still identifies the
 * same rule.
 */
package com.core.dream_sakura.itemban;

import java.util.UUID;

public class ItemBanRule {
   public String id;
   public ItemBanRuleType type;
   public String expression;
   public boolean enabled;

   public ItemBanRule() {
      this.id = UUID.randomUUID().toString();
      this.type = ItemBanRuleType.ITEM;
      this.expression = "";
      this.enabled = true;
   }

   public ItemBanRule(ItemBanRuleType type, String expression) {
      this();
      this.type = type;
      this.expression = expression == null ? "" : expression.trim();
   }

   public ItemBanRule copy() {
      ItemBanRule copy = new ItemBanRule();
      copy.id = this.id;
      copy.type = this.type;
      copy.expression = this.expression;
      copy.enabled = this.enabled;
      return copy;
   }
}
