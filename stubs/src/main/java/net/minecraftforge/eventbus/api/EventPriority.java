// Stand-in for Forge 47's net.minecraftforge.eventbus.api.EventPriority (the host cannot be had here): listener order, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
