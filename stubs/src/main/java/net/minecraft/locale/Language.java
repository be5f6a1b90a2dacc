// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language (the host cannot be had here): only the members this mod calls.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** en_us: every assets/<namespace>/lang/en_us.json found on the class path, merged. */
public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** getInstance */
    public static synchronized Language m_128107_() {
        // The merged table is loaded once, on the first call, and kept. This stub only ever reads
        // English, while a Minecraft client swaps in the language the player selected.
        if (instance == null) instance = new Language(load());
        return instance;
    }

    /** getOrDefault: the translation, or the key itself. */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        ClassLoader loader = Language.class.getClassLoader();
        Map<String, String> entries = new HashMap<>();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(loader.getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().forEach(e -> addNamespace(e.getName(), namespaces));
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> files = Files.list(dir)) {
                        files.forEach(p -> namespaces.add(p.getFileName().toString()));
                    }
                }
            }
            for (String namespace : namespaces) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    private static void addNamespace(String entry, TreeSet<String> namespaces) {
        Matcher m = LANG_FILE.matcher(entry);
        if (m.matches()) namespaces.add(m.group(1));
    }
}
