package com.core.dream_sakura.region;

/**
 * Per-thread nesting depth, open while a snapshot restore writes blocks. Each begin() must be
 * paired with one close(), e.g. by try-with-resources.
 */
public final class RegionRestoreContext implements AutoCloseable {
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    private RegionRestoreContext() {
        DEPTH.set(DEPTH.get() + 1);
    }

    public static RegionRestoreContext begin() {
        return new RegionRestoreContext();
    }

    public static boolean isRestoring() {
        return DEPTH.get() > 0;
    }

    @Override
    public void close() {
        int next = DEPTH.get() - 1;
        if (next <= 0) {
            DEPTH.remove();
        } else {
            DEPTH.set(next);
        }
    }
}
