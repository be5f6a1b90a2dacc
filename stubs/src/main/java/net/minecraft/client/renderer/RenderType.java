// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType (the host cannot be had here): a named composite of render state shards, only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public class RenderType extends RenderStateShard {
    /** Format, mode, buffer size and flags only shape GL buffers, which the stand-in does not have. */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_));
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }
    }

    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> shards = new ArrayList<>();

        public CompositeStateBuilder m_173292_(ShaderStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_173290_(EmptyTextureStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_110685_(TransparencyStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_110663_(DepthTestStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_110661_(CullStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_110671_(LightmapStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_110677_(OverlayStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) {
            shards.add(shard);
            return this;
        }

        /** The outline flag only matters to the outline buffer, which the stand-in does not have. */
        public CompositeState m_110691_(boolean outline) {
            return new CompositeState(List.copyOf(shards));
        }
    }
}
