/*
 * Tracks, per thread, how deeply removal scopes are nested so code can ask isActive whether it
 * runs inside one; each begin raises the depth and its close lowers it, so the pair fits
 * try-with-resources.
 */
package com.core.dream_sakura.itemban;

public final class ItemBanRemovalContext implements AutoCloseable {
   private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

   private ItemBanRemovalContext() {
      DEPTH.set(DEPTH.get() + 1);
   }

   public static ItemBanRemovalContext begin() {
      return new ItemBanRemovalContext();
   }

   public static boolean isActive() {
      return DEPTH.get() > 0;
   }

   @Override
   public void close() {
      int next = DEPTH.get() - 1;
      // At depth zero the thread-local value is removed rather than stored as zero.
      if (next <= 0) {
         DEPTH.remove();
      } else {
         DEPTH.set(next);
      }
   }
}
