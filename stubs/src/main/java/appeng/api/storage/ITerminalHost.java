// Stand-in for Applied Energistics 2's appeng.api.storage.ITerminalHost (the mod cannot be had here): only the members this mod calls.
package appeng.api.storage;

public interface ITerminalHost {
    /** The network storage the terminal shows; null while it reaches none. */
    MEStorage getInventory();
}
