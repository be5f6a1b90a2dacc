/*
 * Draws a line of text that follows the mouse cursor on GUI screens, one character at a time, with
 * each character easing toward the spot just after the one ahead of it. Settings come from a JSON
 * file in the game directory's dream_sakura/gui folder. loadConfig reads or creates that file,
 * binds it to the player's profile and passes the values to updateTrailContent, which splits the
 * text into per-character sequences and keeps position arrays. The render post handler checks the
 * file's modification time every two seconds, picks an anchor near the cursor that avoids tracked
 * screen text, then moves and draws the characters. The profile is the server-supplied identity
 * when present, else one fetched asynchronously from the Minecraft services profile endpoint.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MouseTrailRenderer {
    /**
     * One sequence per kept code point of the trail text, index-aligned with charWidths, currentX
     * and currentY.
     */
    private static final List<FormattedCharSequence> cachedChars = new ArrayList<>();
    private static final List<Integer> charWidths = new ArrayList<>();
    /**
     * Added between characters when laying them out; at 0 each character starts exactly where the
     * previous one's width ends.
     */
    private static final int EXTRA_SPACING = 0;

    /**
     * Milliseconds between modification-time checks made from the render handler.
     */
    private static final long CONFIG_CHECK_INTERVAL = 2000;

    private static boolean trailEnabled = true;
    private static String trailText = "";
    /**
     * Only the low 24 bits are used; alpha is forced opaque when drawing.
     */
    private static int trailColor = 16777215;

    /**
     * True once charWidths has one entry per cached character; drawing waits until then.
     */
    private static boolean widthsInitialized = false;
    private static float[] currentX;
    private static float[] currentY;

    /**
     * Fraction of the remaining distance a following character moves each frame, kept within 0.01
     * to 1.
     */
    private static float trailSmoothing = 0.1f;

    private static long lastConfigCheck = 0;
    /**
     * Written by findSafeAnchor and read right after by the render handler.
     */
    private static final float[] SAFE_ANCHOR = new float[2];
    /**
     * Long.MIN_VALUE means no time is known, so the next check treats the file as changed.
     */
    private static long lastConfigModified = Long.MIN_VALUE;
    /**
     * Set in a finally block, so the first screen render triggers startup loading once even if
     * loading fails.
     */
    private static boolean configLoaded;
    /**
     * Set before any eligibility check, so the profile request is attempted at most once per run.
     */
    private static boolean officialLookupStarted;
    /**
     * Volatile because the HTTP completion thread writes it while the client thread reads it.
     */
    private static volatile GameProfile officialProfile;
    private static volatile GameProfile serverProfile;

    /**
     * Loads with no preferred profile, so getVerifiedProfile decides; the lookup then reloads with
     * the fetched profile when it completes.
     */
    public static void initializeStartupIdentity() {
        loadConfig(null);
        requestOfficialProfile();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Dropping the server identity makes the reload bind to the official profile, or to none
        // if the lookup has not finished.
        serverProfile = null;
        loadConfig(officialProfile);
    }

    public static void acceptServerIdentity(UUID playerId, String playerName) {
        // Incomplete identities are ignored so they cannot replace a valid one.
        if (playerId == null || playerName == null || playerName.isBlank()) return;
        serverProfile = new GameProfile(playerId, playerName);
        loadConfig(serverProfile);
    }

    /**
     * Synchronized so overlapping callers cannot interleave reading and rewriting the same file.
     */
    private static synchronized void loadConfig(GameProfile preferredProfile) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path configDir = mc.f_91069_.toPath().resolve("dream_sakura").resolve("gui");
            Path configFile = configDir.resolve("gui_font_config.json");
            // Precedence is the explicit profile, then the server identity, then the official
            // profile, else null.
            GameProfile profile = preferredProfile != null ? preferredProfile : getVerifiedProfile();

            // On first run the defaults are bound and written; with a null profile, binding only
            // sets auto_player_text to true and the text stays "Dream Sakura".
            if (!Files.exists(configFile)) {
                Files.createDirectories(configDir);
                TrailConfig defaultConfig = new TrailConfig();
                defaultConfig.bindProfile(profile);
                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                try (FileWriter writer = new FileWriter(configFile.toFile())) {
                    gson.toJson(defaultConfig, writer);
                }
                updateTrailContent(defaultConfig.enabled, defaultConfig.trail_text, defaultConfig.color, defaultConfig.smoothing);
                updateLastConfigModified(configFile);
                return;
            }

            try (FileReader reader = new FileReader(configFile.toFile())) {
                // An empty file makes Gson return null, which is replaced by defaults.
                TrailConfig config = new Gson().fromJson(reader, TrailConfig.class);
                if (config == null) {
                    config = new TrailConfig();
                }
                // normalize runs first so bindProfile sees non-null strings; the file is rewritten
                // only when either reports a change.
                boolean changed = config.normalize();
                changed |= config.bindProfile(profile);
                if (changed) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    try (FileWriter writer = new FileWriter(configFile.toFile())) {
                        gson.toJson(config, writer);
                    }
                }
                String displayText = config.trail_text;
                // With no profile, auto mode shows the placeholder instead of a name stored for an
                // earlier player.
                if (profile == null && Boolean.TRUE.equals(config.auto_player_text)) {
                    displayText = "Dream Sakura";
                }
                updateTrailContent(config.enabled, displayText, config.color, config.smoothing);
                // Recording the time after any rewrite keeps the periodic check from treating this
                // method's own write as an outside edit.
                updateLastConfigModified(configFile);
            }
        } catch (Exception e) {
            // Any failure, such as unreadable or malformed JSON, falls back to an enabled white
            // trail with the placeholder text.
            updateTrailContent(true, "Dream Sakura", "#FFFFFF", 0.1);
        } finally {
            configLoaded = true;
        }
    }

    private static void updateTrailContent(boolean enabled, String text, String colorStr, double smoothing) {
        trailEnabled = enabled;
        trailText = text;
        trailColor = parseColor(colorStr);
        // Example: smoothing 5.0 becomes 1.0 and 0.0 becomes 0.01.
        trailSmoothing = (float) Math.max(0.01, Math.min(1.0, smoothing));

        // Disabling clears the character caches but keeps the position arrays.
        if (!enabled) {
            cachedChars.clear();
            charWidths.clear();
            widthsInitialized = false;
            return;
        }
        // Old positions are copied so changing the text keeps existing characters where they are
        // instead of snapping them.
        float[] oldCurrentX = (currentX != null) ? currentX.clone() : null;
        float[] oldCurrentY = (currentY != null) ? currentY.clone() : null;

        cachedChars.clear();
        charWidths.clear();
        widthsInitialized = false;

        // Marker prefixes select a special font for the whole trail
        boolean useCiorast = text.startsWith("ˇ'");
        boolean useEndFinale = text.startsWith("ˇ⋅");
        boolean useMiku = text.startsWith("ˇⁱ");

        // Besides the three prefixes, every remaining ˇ anywhere in the text is removed.
        String cleanText = text.replace("ˇ'", "").replace("ˇ⋅", "").replace("ˇⁱ", "").replace("ˇ", "");

        Component component = Component.m_237113_(cleanText);
        FormattedCharSequence allText = component.m_7532_();

        cachedChars.clear();
        // Each code point arrives with its style; '§' code points are dropped and never become
        // trail characters.
        allText.m_13731_((index, style, codePoint) -> {
            if (codePoint == '§') {
                return true;
            }
            // Character.toChars keeps a supplementary code point as one string, so a surrogate
            // pair stays a single trail character.
            String charStr = new String(Character.toChars(codePoint));
            Component charComponent;
            // A marker font replaces the style for every character; without a marker the style
            // from the text is kept.
            if (useCiorast) {
                charComponent = Component.m_237113_(charStr).m_130948_(DreamSakuraFonts.CIORAST);
            } else if (useEndFinale) {
                charComponent = Component.m_237113_(charStr).m_130948_(DreamSakuraFonts.FINALE);
            } else if (useMiku) {
                charComponent = Component.m_237113_(charStr).m_130948_(DreamSakuraFonts.MIKU);
            } else {
                charComponent = Component.m_237113_(charStr).m_130948_(style);
            }
            cachedChars.add(charComponent.m_7532_());
            return true;
        });
        float[] newX = new float[cachedChars.size()];
        float[] newY = new float[cachedChars.size()];

        // Indices the old arrays covered keep their positions; extra ones start 50 units right of
        // an old entry. Example: old length 3, new length 5 gives lastIndex 3, clamped to 2, so
        // indices 3 and 4 start at oldX[2] + 50. With no old arrays every position stays 0.
        if (oldCurrentX != null && oldCurrentY != null) {
            for (int i = 0; i < cachedChars.size(); i++) {
                if (i < oldCurrentX.length) {
                    newX[i] = oldCurrentX[i];
                    newY[i] = oldCurrentY[i];
                } else {
                    int lastIndex = Math.max(0, cachedChars.size() - 2);
                    newX[i] = oldCurrentX[Math.min(lastIndex, oldCurrentX.length - 1)] + 50;
                    newY[i] = oldCurrentY[Math.min(lastIndex, oldCurrentY.length - 1)];
                }
            }
        }

        currentX = newX;
        currentY = newY;

        Minecraft mc = Minecraft.m_91087_();
        // Widths can be measured only once the font is available; if it is not, rendering
        // measures them later and also places the characters at the cursor.
        if (mc.f_91062_ != null && !widthsInitialized) {
            initializeWidthsOnly(mc);
        }
    }

    /**
     * Measures widths without touching positions; an empty cache leaves widthsInitialized false.
     */
    private static void initializeWidthsOnly(Minecraft mc) {
        if (cachedChars.isEmpty()) return;

        charWidths.clear();
        for (FormattedCharSequence seq : cachedChars) {
            charWidths.add(mc.f_91062_.m_92724_(seq));
        }
        widthsInitialized = true;
    }

    /**
     * Used when widths were not measured during the update; it also lines the characters up at the
     * cursor. An empty cache is marked initialized so this does not rerun every frame.
     */
    private static void initializeWidthsAndPositions(Minecraft mc) {
        if (cachedChars.isEmpty()) {
            widthsInitialized = true;
            return;
        }

        // Reallocated when absent or of the wrong length, as after resetTrailPosition.
        if (currentX == null || currentX.length != cachedChars.size()) {
            currentX = new float[cachedChars.size()];
            currentY = new float[cachedChars.size()];
        }

        charWidths.clear();
        for (FormattedCharSequence seq : cachedChars) {
            charWidths.add(mc.f_91062_.m_92724_(seq));
        }

        widthsInitialized = true;

        float startX = 100;
        float startY = 100;
        try {
            if (mc.m_91268_() != null && mc.f_91067_ != null) {
                // The cursor coordinates are scaled by a ratio of window values; if the window or
                // mouse handler is missing or throws, the start stays at (100, 100).
                double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
                double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
                startX = (float) mouseX;
                startY = (float) mouseY;
            }
        } catch (Exception ignored) {
        }

        // Example: widths 6 and 4 from start s place the characters at s, s + 6, and the next
        // would go at s + 10.
        float accumulatedX = startX;
        for (int i = 0; i < cachedChars.size(); i++) {
            currentX[i] = accumulatedX;
            currentY[i] = startY;
            accumulatedX += charWidths.get(i) + EXTRA_SPACING;
        }
    }

    /**
     * Runs before the screen draws: loads settings on the first render, then tells
     * ScreenTextBoundsTracker a frame begins, ahead of the intersects checks the post handler
     * makes.
     */
    @SubscribeEvent
    public static void onRenderScreenPre(ScreenEvent.Render.Pre event) {
        if (!configLoaded) {
            initializeStartupIdentity();
        }
        ScreenTextBoundsTracker.beginFrame();
    }

    /**
     * LOWEST priority makes Forge call this after other post-render listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Skipped screens clear positions, so on the next allowed screen the characters are placed
        // at the cursor again.
        if (ScreenEffectPolicy.shouldSkip(event.getScreen())) {
            resetTrailPosition();
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Polls the file at most once per interval rather than every frame.
        if (currentTime - lastConfigCheck > CONFIG_CHECK_INTERVAL) {
            lastConfigCheck = currentTime;
            checkAndReloadConfig();
        }

        if (!trailEnabled) {
            return;
        }

        if (cachedChars.isEmpty()) {
            return;
        }

        if (!widthsInitialized && mc.f_91062_ != null) {
            initializeWidthsAndPositions(mc);
        }
        if (widthsInitialized && !cachedChars.isEmpty()) {
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();

            GuiGraphics guiGraphics = event.getGuiGraphics();
            // Sum of widths plus spacing between characters; example widths 6, 4 and 5 give 15.
            // The floor of 1 keeps the box positive.
            int totalWidth = 0;
            for (int width : charWidths) {
                totalWidth += width + EXTRA_SPACING;
            }
            totalWidth = Math.max(1, totalWidth - EXTRA_SPACING);
            // If no candidate spot is free of tracked text, nothing moves or draws this frame.
            if (!findSafeAnchor(mouseX, mouseY, totalWidth, mc.f_91062_.f_92710_, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_())) {
                return;
            }
            // The head eases at least a quarter of the way per frame even when smoothing is lower;
            // example: smoothing 0.1 and 40 units away moves it 10.
            currentX[0] += (SAFE_ANCHOR[0] - currentX[0]) * Math.max(trailSmoothing, 0.25f);
            currentY[0] += (SAFE_ANCHOR[1] - currentY[0]) * Math.max(trailSmoothing, 0.25f);
            // Each follower aims just past its predecessor's already-updated position, which
            // produces the chained lag.
            for (int i = 1; i < cachedChars.size(); i++) {
                float targetX = currentX[i - 1] + charWidths.get(i - 1) + EXTRA_SPACING;
                float targetY = currentY[i - 1];

                currentX[i] += (targetX - currentX[i]) * trailSmoothing;
                currentY[i] += (targetY - currentY[i]) * trailSmoothing;
            }
            // The box spans all characters, using the same font value passed to findSafeAnchor as
            // the height.
            float minX = currentX[0];
            float minY = currentY[0];
            float maxX = currentX[0] + charWidths.get(0);
            float maxY = currentY[0] + mc.f_91062_.f_92710_;
            for (int index = 1; index < cachedChars.size(); index++) {
                minX = Math.min(minX, currentX[index]);
                minY = Math.min(minY, currentY[index]);
                maxX = Math.max(maxX, currentX[index] + charWidths.get(index));
                maxY = Math.max(maxY, currentY[index] + mc.f_91062_.f_92710_);
            }
            // Characters that have eased into tracked text, with a margin of 2, suppress drawing
            // this frame.
            if (ScreenTextBoundsTracker.intersects(minX, minY, maxX - minX, maxY - minY, 2)) {
                return;
            }
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
            // Forces full alpha; example trailColor 0x12FF8800 draws as 0xFFFF8800.
            int color = (0xFF000000) | (trailColor & 0x00FFFFFF);
            for (int i = 0; i < cachedChars.size(); i++) {
                mc.f_91062_.m_272191_(
                        cachedChars.get(i),
                        currentX[i],
                        currentY[i],
                        color,
                        true,
                        guiGraphics.m_280168_().m_85850_().m_252922_(),
                        guiGraphics.m_280091_(),
                        Font.DisplayMode.NORMAL,
                        0,
                        15728880
                );
            }
            guiGraphics.m_280168_().m_85849_();
            guiGraphics.m_280262_();
        }
    }

    /**
     * Clearing positions and the width flag makes the next render remeasure and place the
     * characters at the cursor.
     */
    public static void resetTrailPosition() {
        currentX = null;
        currentY = null;
        widthsInitialized = false;
    }

    /**
     * The server-supplied identity wins over the official one.
     */
    private static GameProfile getVerifiedProfile() {
        return serverProfile != null ? serverProfile : officialProfile;
    }

    private static void requestOfficialProfile() {
        if (officialLookupStarted) return;
        officialLookupStarted = true;
        Minecraft mc = Minecraft.m_91087_();
        User user = mc.m_91094_();
        // Only MSA or MOJANG accounts with a non-blank access token are looked up.
        if (user == null || (user.m_168638_() != User.Type.MSA && user.m_168638_() != User.Type.MOJANG)) return;
        String accessToken = user.m_92547_();
        if (accessToken == null || accessToken.isBlank()) return;

        HttpClient client = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(3))
                .build();
        HttpRequest request = HttpRequest.newBuilder(URI.create("https://api.minecraftservices.com/minecraft/profile"))
                .timeout(Duration.ofSeconds(5))
                .header("Authorization", "Bearer " + accessToken)
                .header("Accept", "application/json")
                .GET()
                .build();
        // Runs asynchronously: non-200 responses are ignored, parse errors are swallowed, and
        // transport failures are absorbed by exceptionally.
        client.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenAccept(response -> {
                    if (response.statusCode() != 200) return;
                    try {
                        JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                        UUID profileId = parseOfficialProfileId(json.get("id").getAsString());
                        String profileName = json.get("name").getAsString();
                        if (profileId == null || profileName == null || profileName.isBlank()) return;
                        GameProfile profile = new GameProfile(profileId, profileName);
                        officialProfile = profile;
                        // The reload is queued on the client via mc.execute and skipped if a
                        // server identity arrived meanwhile, since that identity takes precedence.
                        mc.execute(() -> {
                            if (serverProfile == null) {
                                loadConfig(profile);
                            }
                        });
                    } catch (RuntimeException ignored) {
                    }
                })
                .exceptionally(ignored -> null);
    }

    /**
     * Accepts 32 hex digits with or without dashes; example "0123456789abcdef0123456789abcdef"
     * becomes 01234567-89ab-cdef-0123-456789abcdef. Any other length or parse failure gives null.
     */
    private static UUID parseOfficialProfileId(String value) {
        try {
            String normalized = value == null ? "" : value.replace("-", "").trim();
            if (normalized.length() != 32) return null;
            normalized = normalized.substring(0, 8) + "-"
                    + normalized.substring(8, 12) + "-"
                    + normalized.substring(12, 16) + "-"
                    + normalized.substring(16, 20) + "-"
                    + normalized.substring(20);
            return UUID.fromString(normalized);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns fixed text for UUIDs listed in SpecialTitleRegistry, a prefixed name for one of them
     * when a certain mod is loaded, and the plain name otherwise.
     */
    private static String getPlayerNameWithSpecialEffect(String name, UUID uuid) {
        if (SpecialTitleRegistry.MEGA.equals(uuid)) {
            if (isFantasyEndingLoaded()) {
                return "§~Nova是最可爱毛茸茸！";
            }
            return Component.m_237113_("Nova是最可爱毛茸茸！")
                    .m_130948_(DreamSakuraFonts.CIORAST)
                    .getString();
        }
        if (SpecialTitleRegistry.MIKU_SUPREME.equals(uuid)) {
            return Component.m_237113_("初音ミク菈世界第一可爱的猫猫！")
                    .m_130948_(DreamSakuraFonts.CIORAST)
                    .getString();
        }
        if (SpecialTitleRegistry.PLAYER_7.equals(uuid) && isGoetyRevelationLoaded()) {
            return "§q" + name;
        }
        return name;
    }

    /**
     * A missing mod list or any lookup failure counts as not loaded.
     */
    private static boolean isFantasyEndingLoaded() {
        try {
            return ModList.get().getModContainerById("fantasy_ending").isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isGoetyRevelationLoaded() {
        try {
            return ModList.get().getModContainerById("goety_revelation").isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: "#FF8800" gives 0xFF8800; null or non-hex input gives white.
     */
    private static int parseColor(String colorStr) {
        try {
            if (colorStr.startsWith("#")) {
                colorStr = colorStr.substring(1);
            }
            return Integer.parseInt(colorStr, 16);
        } catch (Exception e) {
            return 0xFFFFFF;
        }
    }

    /**
     * A missing file is left alone here, not recreated. The time is recorded before parsing, so a
     * malformed file is not reparsed every interval until it changes again.
     */
    private static void checkAndReloadConfig() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path configDir = mc.f_91069_.toPath().resolve("dream_sakura").resolve("gui");
            Path configFile = configDir.resolve("gui_font_config.json");
            if (!Files.exists(configFile)) {
                return;
            }
            long modified = Files.getLastModifiedTime(configFile).toMillis();
            if (modified == lastConfigModified) {
                return;
            }
            lastConfigModified = modified;

            TrailConfig config;
            try (FileReader reader = new FileReader(configFile.toFile())) {
                config = new Gson().fromJson(reader, TrailConfig.class);
            }
            if (config == null) {
                config = new TrailConfig();
            }
            boolean changed = config.normalize();
            changed |= config.bindProfile(getVerifiedProfile());
            if (changed) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                try (FileWriter writer = new FileWriter(configFile.toFile())) {
                    gson.toJson(config, writer);
                }
                // Records the time of this rewrite so the next check does not reload it.
                updateLastConfigModified(configFile);
            }
            int newColor = parseColor(config.color);
            float newSmoothingFloat = (float) Math.max(0.01, Math.min(1.0, config.smoothing));
            String displayText = config.trail_text;
            if (getVerifiedProfile() == null && Boolean.TRUE.equals(config.auto_player_text)) {
                displayText = "Dream Sakura";
            }

            // Comparing the derived values with the current ones avoids rebuilding the cache and
            // positions when an edit changes nothing shown.
            boolean needsReload = config.enabled != trailEnabled ||
                    !displayText.equals(trailText) ||
                    newColor != trailColor ||
                    newSmoothingFloat != trailSmoothing;

            if (needsReload) {
                updateTrailContent(config.enabled, displayText, config.color, config.smoothing);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A failed read resets the time so the next check reloads the file.
     */
    private static void updateLastConfigModified(Path configFile) {
        try {
            lastConfigModified = Files.getLastModifiedTime(configFile).toMillis();
        } catch (Exception ignored) {
            lastConfigModified = Long.MIN_VALUE;
        }
    }

    /**
     * Tries eight spots in order: below-right, above-right, below-left, above-left, right-middle,
     * left-middle, below-centred, above-centred. Each is clamped 4 units inside the screen;
     * example screen width 320, width 60 and x 300 clamps to 256. The first spot not touching
     * tracked text with a margin of 3 is stored.
     */
    private static boolean findSafeAnchor(int mouseX, int mouseY, int width, int height, int screenWidth, int screenHeight) {
        for (int candidate = 0; candidate < 8; candidate++) {
            float x;
            float y;
            switch (candidate) {
                case 0 -> {
                    x = mouseX + 12;
                    y = mouseY + 12;
                }
                case 1 -> {
                    x = mouseX + 12;
                    y = mouseY - height - 12;
                }
                case 2 -> {
                    x = mouseX - width - 12;
                    y = mouseY + 12;
                }
                case 3 -> {
                    x = mouseX - width - 12;
                    y = mouseY - height - 12;
                }
                case 4 -> {
                    x = mouseX + 18;
                    y = mouseY - height / 2.0f;
                }
                case 5 -> {
                    x = mouseX - width - 18;
                    y = mouseY - height / 2.0f;
                }
                case 6 -> {
                    x = mouseX - width / 2.0f;
                    y = mouseY + 18;
                }
                default -> {
                    x = mouseX - width / 2.0f;
                    y = mouseY - height - 18;
                }
            }
            x = Math.max(4, Math.min(x, Math.max(4, screenWidth - width - 4.0f)));
            y = Math.max(4, Math.min(y, Math.max(4, screenHeight - height - 4.0f)));
            if (!ScreenTextBoundsTracker.intersects(x, y, width, height, 3)) {
                SAFE_ANCHOR[0] = x;
                SAFE_ANCHOR[1] = y;
                return true;
            }
        }
        return false;
    }

    /**
     * Gson maps the JSON file onto these fields by name.
     */
    private static class TrailConfig {
        boolean enabled = true;
        String trail_text = "Dream Sakura";
        String color = "#FFFFFF";
        double smoothing = 0.1;
        /**
         * Whether auto mode has already written generated text into the file.
         */
        boolean initialized = false;
        /**
         * Nullable so that null means undecided; bindProfile resolves it.
         */
        Boolean auto_player_text;
        String player_uuid = "";
        String player_name = "";
        String auto_generated_text = "";

        /**
         * Replaces null or blank strings with defaults and reports whether anything changed so the
         * caller rewrites the file; enabled and smoothing are left alone.
         */
        boolean normalize() {
            boolean changed = false;
            if (trail_text == null) {
                trail_text = "Dream Sakura";
                changed = true;
            }
            if (color == null || color.isBlank()) {
                color = "#FFFFFF";
                changed = true;
            }
            if (player_uuid == null) {
                player_uuid = "";
                changed = true;
            }
            if (player_name == null) {
                player_name = "";
                changed = true;
            }
            if (auto_generated_text == null) {
                auto_generated_text = "";
                changed = true;
            }
            return changed;
        }

        boolean bindProfile(GameProfile profile) {
            // With no usable profile the only decision made is to turn auto mode on if it is
            // undecided.
            if (profile == null || profile.getId() == null || profile.getName() == null || profile.getName().isBlank()) {
                if (auto_player_text == null) {
                    auto_player_text = true;
                    return true;
                }
                return false;
            }

            UUID profileId = profile.getId();
            String profileName = profile.getName();
            String generatedText = getPlayerNameWithSpecialEffect(profileName, profileId);
            boolean sameProfile = profileId.toString().equalsIgnoreCase(player_uuid);
            boolean sameName = profileName.equals(player_name);
            boolean generatedTextChanged = !generatedText.equals(auto_generated_text);
            boolean changed = false;

            if (auto_player_text == null) {
                // The first decision turns auto mode on when the text looks untouched: never
                // initialized, blank, or equal to the name or generated text.
                auto_player_text = !initialized || trail_text.isBlank() || trail_text.equals(profileName) || trail_text.equals(generatedText);
                changed = true;
            } else if (auto_player_text && sameProfile && sameName && initialized && !auto_generated_text.isBlank() && !trail_text.equals(auto_generated_text)) {
                auto_player_text = false;
                changed = true;
            }

            // Generated text is written on first use, when the player or name changes, when the
            // generated text changes, or when the text is blank.
            if (auto_player_text && (!initialized || !sameProfile || !sameName || generatedTextChanged || trail_text.isBlank())) {
                if (!Objects.equals(trail_text, generatedText)) {
                    trail_text = generatedText;
                    changed = true;
                }
                if (!initialized) {
                    initialized = true;
                    changed = true;
                }
            }
            // Remembers the last generated text so later edits can be detected.
            if (auto_player_text && !generatedText.equals(auto_generated_text)) {
                auto_generated_text = generatedText;
                changed = true;
            }
            // The stored id and name always follow the current profile, whatever the auto mode.
            if (!profileId.toString().equals(player_uuid)) {
                player_uuid = profileId.toString();
                changed = true;
            }
            if (!profileName.equals(player_name)) {
                player_name = profileName;
                changed = true;
            }
            return changed;
        }
    }
}
