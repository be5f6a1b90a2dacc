// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel (the host cannot be had here): the client's view of the server level of the same dimension (same JVM): its blocks and entity objects.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel);
        this.serverLevel = serverLevel;
    }

    /** getGameTime: the server level's, as the client is kept in step with it each tick */
    @Override
    public long m_46467_() {
        return serverLevel.m_46467_();
    }

    public Iterable<Entity> m_104735_() {
        return entities.stream().filter(entity -> !entity.m_213877_()).toList();
    }
}
