package com.core.dream_sakura.itemban;

public enum ItemBanRuleType {
    ITEM,
    ENCHANTMENT,
    ATTRIBUTE,
    NBT;

    /**
     * Case-insensitive. An unknown name gives null, which isValidExpression rejects.
     */
    public static ItemBanRuleType parse(String name) {
        for (ItemBanRuleType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
