// Stand-in for Minecraft 1.20.1's net.minecraft.client.User (the host cannot be had here): the signed-in account; only the members this mod calls (name and id are not read).
package net.minecraft.client;

import java.util.UUID;

public class User {
    private final String accessToken;
    private final Type type;

    public User(String name, UUID uuid, String accessToken, Type type) {
        this.accessToken = accessToken;
        this.type = type;
    }

    public String m_92547_() {
        return accessToken;
    }

    public Type m_168638_() {
        return type;
    }

    public enum Type {
        LEGACY,
        MOJANG,
        MSA
    }
}
