/*
 * Declares the region key mappings as static fields and registers them on the mod event bus. The
 * admin key is built directly, and each editor key goes through editor, which adds the common name
 * prefix and the shared category. RegionEditorClient drains the editor mappings every client tick.
 */
package com.core.dream_sakura.client.region;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Key mappings of the region admin screen and editor. The editor keys default to the keypad.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RegionKeyMappings {
    private static final String CATEGORY = "key.categories.dream_sakura.region";
    static final KeyMapping OPEN_ADMIN = new KeyMapping("key.dream_sakura.region_admin", 85, CATEGORY);
    static final KeyMapping TYPE = editor("type", 321);
    static final KeyMapping AREA_MODE = editor("area_mode", 322);
    static final KeyMapping UNDO = editor("undo", 323);
    static final KeyMapping RADIUS_DOWN = editor("radius_down", 324);
    static final KeyMapping RADIUS_UP = editor("radius_up", 325);
    static final KeyMapping HEIGHT_DOWN = editor("height_down", 327);
    static final KeyMapping HEIGHT_UP = editor("height_up", 328);
    static final KeyMapping SUBMIT = editor("submit", 335);
    static final KeyMapping STOP = editor("stop", 320);

    private RegionKeyMappings() {
    }

    /**
     * For example, editor("undo", 323) builds the name key.dream_sakura.region_editor.undo in the
     * region category.
     */
    private static KeyMapping editor(String name, int key) {
        return new KeyMapping("key.dream_sakura.region_editor." + name, key, CATEGORY);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping left out of this array is not registered with the game, so each new key field
        // has to be added here as well as declared.
        for (KeyMapping mapping : new KeyMapping[] {OPEN_ADMIN, TYPE, AREA_MODE, UNDO, RADIUS_DOWN, RADIUS_UP,
                HEIGHT_DOWN, HEIGHT_UP, SUBMIT, STOP}) {
            event.register(mapping);
        }
    }
}
