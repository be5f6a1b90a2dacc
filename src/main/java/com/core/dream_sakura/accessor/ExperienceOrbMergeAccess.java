package com.core.dream_sakura.accessor;

/**
 * Implemented on ExperienceOrb by ExperienceOrbMergeMixin: reads and writes the orb's merge count.
 */
public interface ExperienceOrbMergeAccess {
    int dreamSakura$getMergeCount();

    void dreamSakura$setMergeCount(int count);
}
