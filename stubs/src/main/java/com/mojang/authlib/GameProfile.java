// Stand-in for authlib's com.mojang.authlib.GameProfile (the host cannot be had here): only the members this mod calls.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

/** A player's id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile other && Objects.equals(other.id, id) && Objects.equals(other.name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
