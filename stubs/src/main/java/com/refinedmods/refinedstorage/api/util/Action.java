// Stand-in for Refined Storage's com.refinedmods.refinedstorage.api.util.Action (the mod cannot be had here): only the members this mod calls.
package com.refinedmods.refinedstorage.api.util;

public enum Action {
    PERFORM, SIMULATE
}
