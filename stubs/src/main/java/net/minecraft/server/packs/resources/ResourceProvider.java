// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.resources.ResourceProvider (the host cannot be had here): opens a resource of the loaded packs.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** open */
    InputStream m_215595_(ResourceLocation location) throws IOException;

    /** Host: the resources under {@code assets/<namespace>/<path>} on the class path. */
    static ResourceProvider fromClassPath() {
        return location -> {
            String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            InputStream in = ResourceProvider.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                throw new FileNotFoundException(location.toString());
            }
            return in;
        };
    }
}
