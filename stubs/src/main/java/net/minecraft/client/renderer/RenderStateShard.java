// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderStateShard (the host cannot be had here): named setup/clear steps, only the shards this mod uses; the vanilla ones set GL state, which the stand-in does not have, so they only carry their name.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Imitates render state shards as named setup and clear steps that RenderType builds on; toString
 * gives the name that keys the drawn vertex counts.
 */
public abstract class RenderStateShard {
    private static final Runnable NONE = () -> {
    };
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", false);
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", true);
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, false);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, true);
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("additive_transparency", NONE, NONE);
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("lightning_transparency", NONE, NONE);
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", NONE, NONE);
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

    public static class ShaderStateShard extends RenderStateShard {
        /**
         * The shader supplier is ignored and no shader is bound, unlike vanilla, which sets the
         * supplied shader on setup.
         */
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", NONE, NONE);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            this("no_texture");
        }

        protected EmptyTextureStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        /**
         * Blur and mipmap are ignored and no texture is bound, unlike vanilla, which binds the
         * texture and sets its filtering on setup.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull", NONE, NONE);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function, boolean test) {
            super("depth_test[" + function + "]", NONE, NONE);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask[color=" + color + ",depth=" + depth + "]", NONE, NONE);
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super(lightmap ? "lightmap" : "no_lightmap", NONE, NONE);
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super(overlay ? "overlay" : "no_overlay", NONE, NONE);
        }
    }
}
