// Stand-in for Forge 47's net.minecraftforge.fml.ModLoadingContext (the host cannot be had here): config registration of the loading mod.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** Host-internal: the id of the mod being constructed, and the configs it registered. */
    public String activeModId = "minecraft";
    public final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeModId));
    }
}
