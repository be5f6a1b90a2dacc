// Stand-in for Forge 47's net.minecraftforge.client.event.ScreenEvent (the host cannot be had here): fired around a screen's drawing; only the events this mod listens to.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Carries the screen, and for drawing events the graphics context and mouse position; unlike
 * Forge's Render events these carry no partial tick, as no constructor takes one and no getter
 * returns one.
 */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        /** Cancelling it skips the screen's own drawing; Post still fires. */
        @Cancelable
        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(screen, guiGraphics, mouseX, mouseY);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(screen, guiGraphics, mouseX, mouseY);
            }
        }
    }
}
