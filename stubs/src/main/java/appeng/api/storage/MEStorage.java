// Stand-in for Applied Energistics 2's appeng.api.storage.MEStorage (the mod cannot be had here): only the members this mod calls.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public interface MEStorage {
    /** Returns the amount taken (SIMULATE only reports it). */
    long insert(AEKey what, long amount, Actionable mode, IActionSource source);
}
