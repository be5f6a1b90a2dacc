/*
 * Defines the render types this mod draws with, each built by RenderType.m_173215_ from a name,
 * vertex format, primitive mode, size, two flags and a composite state. Most are static constants
 * created once when the class initialises, and most of those repeat one state recipe that differs
 * only in shader, format or a single shard. bladeTrail, swingParticle and finaleGlowEyes instead
 * take a texture and build a fresh state on every call. Custom shaders are reached through
 * suppliers that read DreamSakuraShaders fields when invoked. LIGHT_SPIKE, POSITION_COLOR,
 * WORLD_HOLOGRAM, swingParticle and finaleGlowEyes use shaders taken from RenderType or
 * GameRenderer instead.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Subclassing RenderType lets these field initialisers reach RenderType's static members,
 * including any protected ones, from outside its package.
 */
public class DreamSakuraRenderTypes extends RenderType {

    /**
     * Forwards every argument unchanged. Nothing in this class calls it, because every type here
     * comes from RenderType.m_173215_.
     */
    public DreamSakuraRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * This is the template most constants below repeat: format f_166851_, TRIANGLES, size 2097149,
     * flags true then false, texture f_110147_, shards f_110113_, f_110152_, f_110139_, f_110110_
     * and f_110114_, and true for m_110691_. A change to this shared recipe must be repeated in
     * every copy, because nothing links them.
     */
    public static final RenderType PARTICLE_LIGHTS = RenderType.m_173215_(
            "dream_sakura_particle_lights",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.particleLightsShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Same as the template except that f_110134_ fills the m_110685_ slot in place of f_110139_.
     * The supplier reads DreamSakuraShaders.nebulaShader each time it is invoked, not when this
     * constant is built, so the constant can exist before that field is assigned and it follows
     * any later reassignment.
     */
    public static final RenderType NEBULA = RenderType.m_173215_(
            "dream_sakura_nebula",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.nebulaShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110134_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Copies NEBULA's state, including f_110134_ in the m_110685_ slot, and swaps only the shader
     * for redNebulaShader.
     */
    public static final RenderType RED_NEBULA = RenderType.m_173215_(
            "dream_sakura_red_nebula",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.redNebulaShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110134_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Identical to NEBULA except for the m_110685_ shard, which here is the template's f_110139_.
     * Both read the same nebulaShader field, so changing that field affects both types.
     */
    public static final RenderType NEBULA_TRANSLUCENT = RenderType.m_173215_(
            "dream_sakura_nebula_translucent",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.nebulaShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * This constant and the next five through IFS_FRACTAL match PARTICLE_LIGHTS shard for shard;
     * only the shader supplier differs.
     */
    public static final RenderType GYROID_FRACTAL = RenderType.m_173215_(
            "dream_sakura_gyroid_fractal",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.gyroidFractalShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Template state with starFieldShader.
     */
    public static final RenderType STAR_FIELD = RenderType.m_173215_(
            "dream_sakura_star_field",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starFieldShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Template state with volumetricCloudShader.
     */
    public static final RenderType VOLUMETRIC_CLOUD = RenderType.m_173215_(
            "dream_sakura_volumetric_cloud",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.volumetricCloudShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Template state with starOfDavidShader; the next constant keeps this exact state but reads a
     * different shader field.
     */
    public static final RenderType STAR_OF_DAVID = RenderType.m_173215_(
            "dream_sakura_star_of_david",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starOfDavidShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Differs from STAR_OF_DAVID only in its name and in reading starOfDavidInnerShader.
     */
    public static final RenderType STAR_OF_DAVID_INNER = RenderType.m_173215_(
            "dream_sakura_star_of_david_inner",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starOfDavidInnerShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Template state with ifsFractalShader.
     */
    public static final RenderType IFS_FRACTAL = RenderType.m_173215_(
            "dream_sakura_ifs_fractal",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.ifsFractalShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Departs from the template in four ways: it uses vertex format f_85814_, and it makes no
     * m_110671_ call, so that shard is left as the builder supplies it. It also puts f_110134_ in
     * the m_110685_ slot, as NEBULA does, and uses f_110115_ in place of f_110114_ for m_110687_.
     * Vertices written to it must follow the f_85814_ layout, not the template's f_166851_.
     */
    public static final RenderType RITUAL_DOMAIN = RenderType.m_173215_(
            "dream_sakura_ritual_domain",
            DefaultVertexFormat.f_85814_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.ritualDomainShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110685_(RenderType.f_110134_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110115_)
                    .m_110691_(true)
    );

    /**
     * Template state with slashEffectShader but vertex format f_85818_, so vertex data laid out
     * for f_166851_ does not fit this type.
     */
    public static final RenderType SLASH_EFFECT = RenderType.m_173215_(
            "dream_sakura_slash_effect",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.slashEffectShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );
    /**
     * Builds a new RenderType on every call, all sharing the name dream_sakura_blade_trail
     * whatever the texture. TRIANGLE_STRIP makes consecutive vertices share edges, so n vertices
     * give n − 2 triangles; for example, 10 vertices give 8. It uses size 256, flags false then
     * true, and the given texture bound through TextureStateShard with both flags false. It adds
     * an m_110677_ shard, f_110154_, that no other type here sets, and passes false for m_110691_.
     */
    public static RenderType bladeTrail(net.minecraft.resources.ResourceLocation texture) {
        return RenderType.m_173215_(
                "dream_sakura_blade_trail",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLE_STRIP,
                256,
                false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.meleeTrailShader))
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(RenderType.f_110139_)
                        .m_110663_(RenderType.f_110113_)
                        .m_110661_(RenderType.f_110110_)
                        .m_110671_(RenderType.f_110152_)
                        .m_110677_(RenderType.f_110154_)
                        .m_110687_(RenderType.f_110114_)
                        .m_110691_(false)
        );
    }
    /**
     * Builds a new type per call like bladeTrail, but with QUADS, where each four vertices make
     * one quad, and vertex format f_85818_. It uses the built-in shader RenderType.f_173101_
     * rather than a DreamSakuraShaders field and sets no m_110671_ or m_110677_ shard. Every
     * texture shares the name dream_sakura_swing_particle.
     */
    public static RenderType swingParticle(net.minecraft.resources.ResourceLocation texture) {
        return RenderType.m_173215_(
                "dream_sakura_swing_particle",
                DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS,
                256, false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(RenderType.f_173101_)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(RenderType.f_110139_)
                        .m_110663_(RenderType.f_110113_)
                        .m_110661_(RenderType.f_110110_)
                        .m_110687_(RenderType.f_110114_)
                        .m_110691_(false)
        );
    }

    /**
     * Template state with format f_85815_ and RenderType's own shader f_173104_, so it reads no
     * DreamSakuraShaders field. The three LIGHT_SPIKE_ variants below keep this exact format and
     * state and supply their own shaders.
     */
    public static final RenderType LIGHT_SPIKE = RenderType.m_173215_(
            "dream_sakura_light_spike",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderType.f_173104_)
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * LIGHT_SPIKE's state with lightSpikeMandelbrotShader.
     */
    public static final RenderType LIGHT_SPIKE_MANDELBROT = RenderType.m_173215_(
            "dream_sakura_light_spike_mandelbrot",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.lightSpikeMandelbrotShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * LIGHT_SPIKE's state with lightSpikeSakuraShader.
     */
    public static final RenderType LIGHT_SPIKE_SAKURA = RenderType.m_173215_(
            "dream_sakura_light_spike_sakura",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.lightSpikeSakuraShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );


    /**
     * LIGHT_SPIKE's state with lightSpikeSlashShader.
     */
    public static final RenderType LIGHT_SPIKE_SLASH = RenderType.m_173215_(
            "dream_sakura_light_spike_slash",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.lightSpikeSlashShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * A slimmer state than the template: size 256 × 16 = 4096, flags false then true, and no
     * texture or m_110671_ shard. Its m_110685_ slot takes f_110135_, which no other type here
     * uses, and it ends with f_110115_ and false. Vertices use f_85815_, like the light spikes.
     */
    public static final RenderType HUNT_FLYING_STAR = RenderType.m_173215_(
            "dream_sakura_hunt_flying_star",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            256 * 16, // 4096
            false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.huntFlyingStarShader))
                    .m_110685_(RenderType.f_110135_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110687_(RenderType.f_110115_)
                    .m_110691_(false)
    );


    /**
     * The only type here that reads warpWorldShader. It uses format f_166851_, size 256 and both
     * flags false. It sets no texture shard and ends with f_110115_ and false.
     */
    public static final RenderType SHOCKWAVE = RenderType.m_173215_(
            "dream_sakura_shockwave",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            256,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.warpWorldShader))
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110687_(RenderType.f_110115_)
                    .m_110691_(false)
    );

    /**
     * Built-in shader f_173104_ with format f_85815_ and size 256. This is the only type here that
     * passes f_110111_ to m_110663_; every other type that sets that slot passes f_110113_.
     */
    public static final RenderType POSITION_COLOR = RenderType.m_173215_(
            "dream_sakura_position_color",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            256,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderType.f_173104_)
                    .m_173290_(RenderType.f_110147_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110663_(RenderType.f_110111_)
                    .m_110687_(RenderType.f_110115_)
                    .m_110691_(false)
    );

    /**
     * Matches POSITION_COLOR shard for shard except for size 512 and f_110113_ in the m_110663_
     * slot.
     */
    public static final RenderType WORLD_HOLOGRAM = RenderType.m_173215_(
            "dream_sakura_world_hologram",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            512,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderType.f_173104_)
                    .m_173290_(RenderType.f_110147_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110687_(RenderType.f_110115_)
                    .m_110691_(false)
    );

    /**
     * Size 256 × 8 = 2048, format f_85818_ as in SLASH_EFFECT and swingParticle, flags false then
     * true, and itemLinkGlitchShader. It ends with the f_110115_ and false pair used by the
     * smaller types rather than the template's f_110114_ and true.
     */
    public static final RenderType ITEM_LINK_GLITCH = RenderType.m_173215_(
            "dream_sakura_item_link_glitch",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.TRIANGLES,
            256 * 8,
            false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.itemLinkGlitchShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110687_(RenderType.f_110115_)
                    .m_110691_(false)
    );

    /**
     * Shares RITUAL_DOMAIN's format f_85814_ and its lack of an m_110671_ call but otherwise keeps
     * the template: f_110139_ for m_110685_, f_110114_ for m_110687_ and true for m_110691_.
     */
    public static final RenderType STAR_SEA_SKY = RenderType.m_173215_(
            "dream_sakura_star_sea_sky",
            DefaultVertexFormat.f_85814_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starSeaSkyShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Template state with rainbowSlimeShader; identical in every shard to PARTICLE_LIGHTS apart
     * from the shader.
     */
    public static final RenderType RAINBOW_SLIME = RenderType.m_173215_(
            "dream_sakura_rainbow_slime",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.rainbowSlimeShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(RenderType.f_110113_)
                    .m_110671_(RenderType.f_110152_)
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110687_(RenderType.f_110114_)
                    .m_110691_(true)
    );

    /**
     * Finale glow eyes: textured quads drawn with additive blending (SRC_ALPHA, ONE).
     */
    public static RenderType finaleGlowEyes(net.minecraft.resources.ResourceLocation location) {
        // Each call builds a new type named dream_sakura_finale_glow_eyes around the given
        // texture. It uses the shader supplied by GameRenderer::m_172700_, format f_85812_ as
        // bladeTrail does, QUADS and size 256. Transparency comes from a custom
        // TransparencyStateShard: its first lambda runs when the type's state is set up, and its
        // second runs when that state is cleared.
        return RenderType.m_173215_(
                "dream_sakura_finale_glow_eyes",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256,
                false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172700_))
                        .m_173290_(new RenderStateShard.TextureStateShard(location, false, false))
                        .m_110685_(new RenderStateShard.TransparencyStateShard(
                                "finale_glow_transparency",
                                () -> {
                                    // Blending is switched on for the function set next. For
                                    // example, a source colour of 0.8 at alpha 0.5 over a
                                    // destination of 0.3 gives 0.8 × 0.5 + 0.3 = 0.7, so
                                    // overlapping glows only get brighter.
                                    RenderSystem.enableBlend();
                                    // Additive glow: source scaled by its alpha is added to the destination.
                                    RenderSystem.blendFunc(
                                            GlStateManager.SourceFactor.SRC_ALPHA,
                                            GlStateManager.DestFactor.ONE
                                    );
                                },
                                () -> {
                                    // Undoes both setup steps, turning blending off and returning
                                    // the blend function to RenderSystem's default, so types drawn
                                    // afterwards are not left with additive blending.
                                    RenderSystem.disableBlend();
                                    RenderSystem.defaultBlendFunc();
                                }
                        ))
                        .m_110661_(RenderType.f_110110_)
                        .m_110663_(RenderType.f_110113_)
                        .m_110687_(RenderType.f_110115_)
                        .m_110691_(false)
        );
    }
}
