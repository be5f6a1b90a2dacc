// Stand-in for Applied Energistics 2's appeng.api.stacks.AEKey (the mod cannot be had here): only the members this mod calls.
package appeng.api.stacks;

public abstract class AEKey {
}
