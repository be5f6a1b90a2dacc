// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft (the host cannot be had here): the client's state and the entry points the host drives (tick, frame, screen input, key presses), no window or GL.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public final File f_91069_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final GameRenderer f_91063_;
    public final Gui f_91065_ = new Gui();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    private final User user;
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ToastComponent toasts;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory, User user) {
        this.f_91069_ = gameDirectory;
        this.user = user;
        this.f_91063_ = new GameRenderer(this);
        this.toasts = new ToastComponent(this);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public User m_91094_() {
        return user;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ToastComponent m_91300_() {
        return toasts;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** Runs the task now on the client thread, else on the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Host: the local player enters a level. */
    public void joinLevel(ClientLevel level, LocalPlayer player) {
        f_91073_ = level;
        f_91074_ = player;
    }

    /** Host: the local player leaves the level; an open screen closes. */
    public void leaveLevel() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
    }

    /**
     * Host: one client tick. The local player takes the server player's state (as the server's
     * packets would bring it), runs aiStep, and reports its flight back (as the client's abilities
     * packet would).
     */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null && ServerLifecycleHooks.getCurrentServer() != null) {
            ServerPlayer server = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(f_91074_.m_20148_());
            if (server != null) {
                f_91074_.syncFrom(server);
                f_91074_.aiStep();
                server.m_150110_().f_35935_ = f_91074_.m_150110_().f_35935_;
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Host: draws a frame (the level pass, then the open screen) and returns what it drew: the
     * vertices per RenderType, world text, and the screen's lines.
     */
    public List<String> renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.reset();
        if (f_91073_ != null && f_91074_ != null) {
            f_91063_.renderLevel(partialTick, System.nanoTime(), new PoseStack());
        }
        buffers.m_109911_();
        List<String> lines = new ArrayList<>();
        buffers.drawn().forEach((type, vertices) -> lines.add("rendertype " + type + ": " + vertices + " vertices"));
        buffers.records().forEach(line -> lines.add("world " + line));
        if (f_91080_ != null) {
            lines.addAll(renderScreen(partialTick));
        }
        return lines;
    }

    /**
     * Host: draws the open screen (firing ScreenEvent.Render.Pre and Post) and returns its title,
     * widgets, the text drawn and the number of rectangles.
     */
    public List<String> renderScreen(float partialTick) {
        List<String> lines = new ArrayList<>();
        Screen screen = f_91080_;
        if (screen == null) {
            lines.add("no screen");
            return lines;
        }
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        GuiGraphics graphics = new GuiGraphics(this, buffers);
        int mouseX = (int) (f_91067_.m_91589_() * window.m_85445_() / window.m_85443_());
        int mouseY = (int) (f_91067_.m_91594_() * window.m_85446_() / window.m_85444_());
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY))) {
            screen.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
        graphics.m_280262_();
        lines.add("screen \"" + screen.m_96636_().getString() + "\" (" + className(screen) + ")");
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget) {
                lines.add(String.format("  widget %s \"%s\" at %d,%d size %dx%d%s%s%s%s", className(widget),
                        widget.m_6035_().getString(), widget.m_252754_(), widget.m_252907_(), widget.m_5711_(), widget.m_93694_(),
                        widget instanceof EditBox box ? " value \"" + box.m_94155_() + "\"" : "",
                        widget.f_93623_ ? "" : " inactive", widget.f_93624_ ? "" : " hidden", widget.m_93696_() ? " focused" : ""));
            }
        }
        long rects = buffers.records().stream().filter(line -> line.startsWith("rect ")).count();
        buffers.records().stream().filter(line -> line.startsWith("text ")).forEach(line -> lines.add("  " + line));
        lines.add("  " + rects + " rectangles");
        return lines;
    }

    private static String className(Object object) {
        Class<?> type = object.getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    /** Host: clicks the middle of the open screen's first visible widget with that label. */
    public boolean click(String label) {
        if (f_91080_ == null) {
            return false;
        }
        for (GuiEventListener child : f_91080_.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.f_93624_ && widget.m_6035_().getString().equals(label)) {
                double x = widget.m_252754_() + widget.m_5711_() / 2.0;
                double y = widget.m_252907_() + widget.m_93694_() / 2.0;
                f_91067_.setPos(x * window.m_85443_() / window.m_85445_(), y * window.m_85444_() / window.m_85446_());
                return f_91080_.m_6375_(x, y, 0);
            }
        }
        return false;
    }

    /** Host: types the text into the open screen, one character at a time. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (f_91080_ != null) {
                f_91080_.m_5534_(c, 0);
            }
        }
    }

    /**
     * Host: presses and releases a key mapping by name. With a screen open the screen gets the key;
     * otherwise the mapping gets a click and is down for one client tick.
     */
    public boolean pressKey(String name) {
        KeyMapping mapping = KeyMapping.byName(name);
        if (mapping == null) {
            return false;
        }
        if (f_91080_ != null) {
            f_91080_.m_7933_(mapping.keyCode(), 0, 0);
            return true;
        }
        mapping.setDown(true);
        tick();
        mapping.setDown(false);
        return true;
    }

    /**
     * Host: the use (or attack) key is pressed and acts on {@link #f_91077_}, which the host sets
     * first; returns false when a listener cancelled it, so the host does not perform it.
     */
    public boolean startInteraction(boolean attack) {
        KeyMapping mapping = attack ? f_91066_.f_92096_ : f_91066_.f_92095_;
        mapping.setDown(true);
        mapping.m_90859_();
        boolean canceled = MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(attack ? 0 : 1));
        mapping.setDown(false);
        return !canceled;
    }
}
