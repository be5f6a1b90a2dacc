// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderStateShard (the host cannot be had here): named setup/clear steps over RenderSystem's plain state, only the shards this mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", false);
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", true);
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, false);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, true);
    protected static final TransparencyStateShard f_110134_ = blending("additive_transparency", GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
    protected static final TransparencyStateShard f_110135_ = blending("lightning_transparency", GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
    protected static final TransparencyStateShard f_110139_ = blending("translucent_transparency", GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard(GameRenderer::positionColorTexShader);
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172811_);

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    private static TransparencyStateShard blending(String name, GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        return new TransparencyStateShard(name, () -> {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(source, dest);
        }, () -> {
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
        });
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {
            });
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("no_texture", () -> {
            }, () -> {
            });
        }

        protected EmptyTextureStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", () -> RenderSystem.setShaderTexture(0, texture), () -> {
            });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull", () -> {
                if (!cull) {
                    RenderSystem.disableCull();
                }
            }, RenderSystem::enableCull);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function, boolean test) {
            super("depth_test[" + function + "]", () -> {
                if (test) {
                    RenderSystem.enableDepthTest();
                } else {
                    RenderSystem.disableDepthTest();
                }
            }, RenderSystem::disableDepthTest);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask[color=" + color + ",depth=" + depth + "]", () -> RenderSystem.depthMask(depth), () -> RenderSystem.depthMask(true));
        }
    }

    /** Light and overlay textures do not exist in the stand-in: these shards only carry their name. */
    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super(lightmap ? "lightmap" : "no_lightmap", () -> {
            }, () -> {
            });
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super(overlay ? "overlay" : "no_overlay", () -> {
            }, () -> {
            });
        }
    }
}
