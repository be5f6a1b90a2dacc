// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterShadersEvent (the host cannot be had here): the mod-bus event on which shaders are loaded and handed to their owners.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    /** The shader is ready at once in the stand-in, so the callback runs here. */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        onLoaded.accept(shader);
    }
}
