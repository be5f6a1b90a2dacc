/*
 * Loads the mod's core shaders when RegisterShadersEvent fires and keeps each loaded instance in a
 * public static field for later draws. onRegisterShaders calls register once per shader with a
 * resource name in the dream_sakura namespace and a vertex format. register builds the
 * ShaderInstance from the event's resource provider and hands it to the event together with a
 * setter lambda, and that setter writes the static field. Because the fields are filled only
 * through these callbacks, any code that reads them must run after the event, and must handle null
 * until then or when a load has failed.
 */
package com.core.dream_sakura.client.render.shader;

import com.core.dream_sakura.dream_sakura;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The mod's core shaders, read by DreamSakuraRenderTypes when a type sets up its state. Each is
 * loaded from assets/dream_sakura/shaders/core/ on RegisterShadersEvent, with the vertex format of
 * the render type that uses it.
 */
public final class DreamSakuraShaders {
    /**
     * Each field stays null until its callback runs. If a later reload fails to build that shader,
     * the field keeps whatever instance it held before.
     */
    public static ShaderInstance particleLightsShader;
    public static ShaderInstance nebulaShader;
    public static ShaderInstance redNebulaShader;
    public static ShaderInstance gyroidFractalShader;
    public static ShaderInstance starFieldShader;
    public static ShaderInstance volumetricCloudShader;
    public static ShaderInstance starOfDavidShader;
    public static ShaderInstance starOfDavidInnerShader;
    public static ShaderInstance ifsFractalShader;
    public static ShaderInstance ritualDomainShader;
    public static ShaderInstance slashEffectShader;
    public static ShaderInstance meleeTrailShader;
    public static ShaderInstance lightSpikeMandelbrotShader;
    public static ShaderInstance lightSpikeSakuraShader;
    public static ShaderInstance lightSpikeSlashShader;
    public static ShaderInstance huntFlyingStarShader;
    public static ShaderInstance warpWorldShader;
    public static ShaderInstance itemLinkGlitchShader;
    public static ShaderInstance starSeaSkyShader;
    public static ShaderInstance rainbowSlimeShader;

    private DreamSakuraShaders() {
    }

    /**
     * This handler only runs if the class is registered on the mod event bus, which the mod
     * constructor does on the client only.
     */
    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        // The format passed here has to match the vertex layout that the shader's render type
        // writes. Eleven of the twenty shaders share this format.
        register(event, "particle_lights", DefaultVertexFormat.f_166851_, shader -> particleLightsShader = shader);
        register(event, "nebula", DefaultVertexFormat.f_166851_, shader -> nebulaShader = shader);
        register(event, "red_nebula", DefaultVertexFormat.f_166851_, shader -> redNebulaShader = shader);
        register(event, "gyroid_fractal", DefaultVertexFormat.f_166851_, shader -> gyroidFractalShader = shader);
        register(event, "star_field", DefaultVertexFormat.f_166851_, shader -> starFieldShader = shader);
        register(event, "volumetric_cloud", DefaultVertexFormat.f_166851_, shader -> volumetricCloudShader = shader);
        register(event, "star_of_david", DefaultVertexFormat.f_166851_, shader -> starOfDavidShader = shader);
        register(event, "star_of_david_inner", DefaultVertexFormat.f_166851_, shader -> starOfDavidInnerShader = shader);
        register(event, "ifs_fractal", DefaultVertexFormat.f_166851_, shader -> ifsFractalShader = shader);
        // ritual_domain and star_sea_sky share this format.
        register(event, "ritual_domain", DefaultVertexFormat.f_85814_, shader -> ritualDomainShader = shader);
        // slash_effect and item_link_glitch share this format.
        register(event, "slash_effect", DefaultVertexFormat.f_85818_, shader -> slashEffectShader = shader);
        // melee_trail is the only shader that uses this format.
        register(event, "melee_trail", DefaultVertexFormat.f_85812_, shader -> meleeTrailShader = shader);
        // The four light-spike and flying-star shaders share this format.
        register(event, "light_spike_mandelbrot", DefaultVertexFormat.f_85815_, shader -> lightSpikeMandelbrotShader = shader);
        register(event, "light_spike_sakura", DefaultVertexFormat.f_85815_, shader -> lightSpikeSakuraShader = shader);
        register(event, "light_spike_slash", DefaultVertexFormat.f_85815_, shader -> lightSpikeSlashShader = shader);
        register(event, "hunt_flying_star", DefaultVertexFormat.f_85815_, shader -> huntFlyingStarShader = shader);
        register(event, "warp_world", DefaultVertexFormat.f_166851_, shader -> warpWorldShader = shader);
        register(event, "item_link_glitch", DefaultVertexFormat.f_85818_, shader -> itemLinkGlitchShader = shader);
        register(event, "star_sea_sky", DefaultVertexFormat.f_85814_, shader -> starSeaSkyShader = shader);
        register(event, "rainbow_slime", DefaultVertexFormat.f_166851_, shader -> rainbowSlimeShader = shader);
    }

    /**
     * Each call has its own try block, so one shader failing to load does not stop the shaders
     * registered after it.
     */
    private static void register(RegisterShadersEvent event, String name, VertexFormat format, Consumer<ShaderInstance> onLoad) {
        try {
            // The onLoad setter is what stores the instance, so the static field is set only if
            // this line succeeds.
            event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation("dream_sakura", name), format), onLoad);
        } catch (IOException e) {
            // On an IOException the shader is only logged, by name and with the exception, and its
            // field is left unchanged.
            dream_sakura.LOGGER.error("Failed to load shader {}", name, e);
        }
    }
}
