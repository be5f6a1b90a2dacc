// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceLocation (the host cannot be had here): only the members this mod calls.
package net.minecraft.resources;

/** namespace:path; the namespace defaults to "minecraft". Invalid text is refused. */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // A bad character throws IllegalArgumentException in this stub, unlike the game, which
            // throws its own ResourceLocationException, so tryParse here catches the former.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String text) {
        this(split(text));
    }

    private ResourceLocation(String[] parts) {
        this(parts[0], parts[1]);
    }

    private static String[] split(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new String[] {"minecraft", text}
                : new String[] {colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1)};
    }

    /** tryParse: null for invalid text. */
    public static ResourceLocation m_135820_(String text) {
        try {
            return new ResourceLocation(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** [a-z0-9_.-], and '/' in a path. */
    private static boolean valid(String s, boolean path) {
        return s.chars().allMatch(c -> c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.' || path && c == '/');
    }

    /** getNamespace */
    public String m_135827_() {
        return namespace;
    }

    /** getPath */
    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && other.namespace.equals(namespace) && other.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
