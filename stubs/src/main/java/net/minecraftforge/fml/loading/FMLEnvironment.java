// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLEnvironment (the host cannot be had here): one JVM with client and integrated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
