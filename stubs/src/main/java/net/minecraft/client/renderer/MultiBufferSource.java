// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource (the host cannot be had here): buffers that count the vertices drawn per RenderType and record drawn text and shapes, no GL.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> pending = new LinkedHashMap<>();
        private final Map<String, Integer> drawn = new TreeMap<>();
        private final List<String> records = new ArrayList<>();
        private final List<String> texts = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            int[] count = pending.computeIfAbsent(type, key -> new int[1]);
            return new Counter(count);
        }

        public void m_109911_() {
            for (RenderType type : List.copyOf(pending.keySet())) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType type) {
            int[] count = pending.remove(type);
            if (count == null || count[0] == 0) {
                return;
            }
            type.m_110185_();
            drawn.merge(type.toString(), count[0], Integer::sum);
            type.m_110188_();
        }

        /** Host: records one drawn text or shape line (GuiGraphics and Font call it). */
        public void record(String line) {
            records.add(line);
        }

        /** Host: records a drawn text, and its line (Font calls it). */
        public void recordText(String text, String line) {
            texts.add(text);
            records.add(line);
        }

        /** Host: the strings drawn since the last reset. */
        public List<String> texts() {
            return texts;
        }

        /** Host: vertices flushed per RenderType name since the last reset. */
        public Map<String, Integer> drawn() {
            return drawn;
        }

        /** Host: text and shapes drawn since the last reset. */
        public List<String> records() {
            return records;
        }

        public void reset() {
            pending.clear();
            drawn.clear();
            records.clear();
            texts.clear();
        }
    }

    /** Counts finished vertices; their data is not kept. */
    final class Counter implements VertexConsumer {
        private final int[] count;

        Counter(int[] count) {
            this.count = count;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public void m_5752_() {
            count[0]++;
        }
    }
}
