/*
 * Adds a periodic merge to the tick of each experience orb on the server. Every MERGE_INTERVAL
 * ticks, staggered per orb by m_19879_, a live orb absorbs other live orbs within MERGE_RADIUS,
 * provided the config enables it. An orb's total is f_20770_ times its f_147072_ count. Each
 * absorbed orb adds m_20801_ times its own count and then has m_146870_ called on it. The accessor
 * methods expose f_147072_, so one orb can read another's count through ExperienceOrbMergeAccess.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.accessor.ExperienceOrbMergeAccess;
import com.core.dream_sakura.config.DreamSakuraConfig;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 让附近的经验球定期合并，减少实体数量。
 */
@Mixin(ExperienceOrb.class)
public abstract class ExperienceOrbMergeMixin implements ExperienceOrbMergeAccess {
    private static final int MERGE_INTERVAL = 20;
    private static final double MERGE_RADIUS = 16.0D;
    /**
     * Squaring the radius lets the distance test compare directly against m_20280_ without taking
     * a root: 16 * 16 = 256.
     */
    private static final double MERGE_RADIUS_SQR = MERGE_RADIUS * MERGE_RADIUS;

    @Shadow
    public int f_20770_;

    @Shadow
    private int f_147072_;

    @Override
    public int dreamSakura$getMergeCount() {
        return this.f_147072_;
    }

    @Override
    public void dreamSakura$setMergeCount(int count) {
        this.f_147072_ = count;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void dreamSakura$mergeNearbyExperience(CallbackInfo ci) {
        ExperienceOrb orb = (ExperienceOrb) (Object) this;
        if (!(orb.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (!orb.m_6084_()) {
            return;
        }
        // Adding m_19879_ spreads orbs across different ticks, and floorMod keeps the result in
        // 0..19 even when the sum is negative. For example, f_19797_ 35 with m_19879_ 5 gives 40
        // mod 20 = 0, so this orb merges on this tick.
        if (Math.floorMod(orb.f_19797_ + orb.m_19879_(), MERGE_INTERVAL) != 0) {
            return;
        }
        if (!DreamSakuraConfig.getEnableXpMergeSafely()) {
            return;
        }

        // The product is taken in long so it cannot wrap, e.g. 10 * 3 = 30. A total at or below
        // zero, or above Integer.MAX_VALUE, skips merging for this tick.
        long totalValue = (long) this.f_20770_ * (long) this.f_147072_;
        if (totalValue <= 0L || totalValue > Integer.MAX_VALUE) {
            return;
        }

        boolean merged = false;
        // The box search covers a cube reaching 16 beyond the orb's box on each side. The distance
        // test below trims this to a sphere.
        List<ExperienceOrb> orbs = level.m_6443_(
                ExperienceOrb.class, orb.m_20191_().m_82400_(MERGE_RADIUS),
                other -> other != orb && other.m_6084_()
        );

        for (ExperienceOrb other : orbs) {
            if (orb.m_20280_(other) > MERGE_RADIUS_SQR) {
                continue;
            }
            int otherCount = ((ExperienceOrbMergeAccess) other).dreamSakura$getMergeCount();
            long otherValue = (long) other.m_20801_() * (long) otherCount;
            // Skips any orb whose value would push the total past Integer.MAX_VALUE. The test is
            // written as a subtraction so it cannot overflow itself. A skipped orb stays alive,
            // and later orbs may still fit.
            if (otherValue <= 0L || totalValue > Integer.MAX_VALUE - otherValue) {
                continue;
            }
            totalValue += otherValue;
            other.m_146870_();
            merged = true;
        }

        if (merged) {
            // The cast keeps the full value because each addition stayed within Integer.MAX_VALUE.
            // Setting the count to 1 makes the orb's total equal f_20770_ alone.
            this.f_20770_ = (int) totalValue;
            this.f_147072_ = 1;
        }
    }
}
