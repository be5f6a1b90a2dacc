// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig (the host cannot be had here): a registered config spec and its file name.
package net.minecraftforge.fml.config;

import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON
    }

    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }
}
