// Stand-in for Applied Energistics 2's appeng.api.config.Actionable (the mod cannot be had here): only the members this mod calls.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
