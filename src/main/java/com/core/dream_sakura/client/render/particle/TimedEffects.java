/*
 * Each handler owns one instance, built with its default life and its render types indexed by
 * variant. Callers chain Builder setters and call spawn, which stamps the current game tick and
 * adds the effect to the live list. render runs count first, so expired effects are pruned before
 * drawing, and clear drops every effect. An effect's position is its start point plus motion times
 * age, or the current position of its bound entity.
 */
package com.core.dream_sakura.client.render.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The live effects of one client handler. Each effect ages in game ticks of the client level, fades
 * out over its life and is dropped when the life is used up; while alive it is drawn once per frame
 * as a quad of its size, turned by its rotation, with the handler's RenderType for its variant.
 */
public final class TimedEffects {
    /**
     * render iterates a snapshot of this copy-on-write list, so spawns or removals during drawing
     * do not disturb the loop.
     */
    private final List<Effect> live = new CopyOnWriteArrayList<>();
    private final float defaultLife;
    /**
     * Indexed by the builder's variant, which useType clamps into range.
     */
    private final RenderType[] types;

    TimedEffects(float defaultLifeTicks, RenderType... types) {
        this.defaultLife = defaultLifeTicks;
        this.types = types;
    }

    Builder builder() {
        return new Builder();
    }

    void clear() {
        live.clear();
    }

    /**
     * Drops effects whose whole-tick age has reached their life. An effect with life 40 born at
     * tick 100 is gone at 140; with life 40.5 it survives 140 and goes at 141.
     */
    int count() {
        long now = gameTime();
        live.removeIf(effect -> now - effect.born >= effect.life);
        return live.size();
    }

    void render(float partialTicks, PoseStack poseStack) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || count() == 0) return;
        long now = gameTime();
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Set<RenderType> used = new LinkedHashSet<>();
        for (Effect effect : live) {
            // Age includes partialTicks, so motion and fade move smoothly between ticks.
            float age = now - effect.born + partialTicks;
            // Motion is linear: 0.5 per tick at age 4 moves 2 blocks.
            double x = effect.x + effect.mx * age, y = effect.y + effect.my * age, z = effect.z + effect.mz * age;
            if (effect.entityId >= 0) {
                // An effect bound to an entity follows it and is skipped while the entity is unknown.
                Entity entity = mc.f_91073_.m_6815_(effect.entityId);
                if (entity == null) continue;
                x = entity.m_20185_();
                y = entity.m_20186_();
                z = entity.m_20189_();
            }
            // Fades linearly, so life 20 at age 5 gives alpha 0.75. The clamp keeps a late frame
            // from going below 0.
            float alpha = Math.max(0.0f, 1.0f - age / effect.life);
            float half = effect.size / 2.0f;
            poseStack.m_85836_();
            poseStack.m_85837_(x - camera.f_82479_, y - camera.f_82480_, z - camera.f_82481_);
            // The angles are stored in degrees and are converted to radians for one XYZ rotation.
            poseStack.m_252781_(new Quaternionf().rotationXYZ((float) Math.toRadians(effect.rx),
                    (float) Math.toRadians(effect.ry), (float) Math.toRadians(effect.rz)));
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            VertexConsumer consumer = buffers.m_6299_(effect.type);
            // Six vertices make two triangles that share the diagonal from (-half, -half) to
            // (half, half) and cover the square centered on the effect.
            float[][] corners = {{-half, -half}, {half, -half}, {half, half}, {-half, -half}, {half, half}, {-half, half}};
            for (float[] corner : corners) {
                // Colour, texture coordinates and normal in that order, so each type's vertex format
                // takes the elements it has.
                consumer.m_252986_(pose, corner[0], corner[1], 0.0f).m_85950_(1.0f, 1.0f, 1.0f, alpha)
                        .m_7421_(corner[0] > 0 ? 1.0f : 0.0f, corner[1] > 0 ? 1.0f : 0.0f).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
            }
            poseStack.m_85849_();
            used.add(effect.type);
        }
        // Each used type is flushed once after all effects, so effects of one type share a batch.
        used.forEach(buffers::m_109912_);
    }

    /**
     * Returns 0 without a level, so an effect spawned then gets birth tick 0.
     */
    private static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
    }

    private record Effect(double x, double y, double z, double mx, double my, double mz,
                          float rx, float ry, float rz, float size, float life, long born, int entityId, RenderType type) {
    }

    /**
     * An inner class, so it reads defaultLife and types and spawns into the live list of the
     * TimedEffects that created it.
     */
    public final class Builder {
        private double x, y, z, mx, my, mz;
        private float rx, ry, rz;
        /**
         * The defaults are size 1, the owner's default life, no entity (-1), variant 0, and no
         * rotation or motion.
         */
        private float size = 1.0f;
        private float life = defaultLife;
        private int entityId = -1;
        private int variant;

        public Builder pos(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public Builder scale(float size) {
            this.size = size;
            return this;
        }

        public Builder life(float ticks) {
            this.life = ticks;
            return this;
        }

        public Builder rotation(float rx, float ry, float rz) {
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
            return this;
        }

        public Builder motion(double mx, double my, double mz) {
            this.mx = mx;
            this.my = my;
            this.mz = mz;
            return this;
        }

        /**
         * Sets only the z rotation, so whichever of roll and rotation is called later decides z.
         */
        public Builder roll(float roll) {
            this.rz = roll;
            return this;
        }

        /**
         * An id of 0 or more binds the effect to that entity, whose position replaces pos and
         * motion.
         */
        public Builder entity(int entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder useType(int useType) {
            // Values out of range snap to the nearest end: with four types, 7 gives 3 and -2 gives
            // 0.
            this.variant = Math.max(0, Math.min(types.length - 1, useType));
            return this;
        }

        public void spawn() {
            // The builder can be reused, and each spawn adds another effect with the same settings
            // and the current tick as its birth.
            live.add(new Effect(x, y, z, mx, my, mz, rx, ry, rz, size, life, gameTime(), entityId, types[variant]));
        }
    }
}
