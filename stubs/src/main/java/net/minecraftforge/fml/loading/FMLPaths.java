// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLPaths (the host cannot be had here): the game directory and its config directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path root) {
        for (FMLPaths path : values()) {
            path.absolute = root.toAbsolutePath().normalize().resolve(path.relative);
        }
    }

    public Path get() {
        return absolute;
    }
}
