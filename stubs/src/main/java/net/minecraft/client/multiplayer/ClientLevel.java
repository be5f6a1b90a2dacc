// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel (the host cannot be had here): the client's view of the server level of the same dimension (same JVM): its blocks and entity objects.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel);
    }

    public Iterable<Entity> m_104735_() {
        return entities.stream().filter(entity -> !entity.m_213877_()).toList();
    }
}
