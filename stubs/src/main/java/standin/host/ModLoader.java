// Stand-in host's mod loader (FML's part): finds the mod by its META-INF/mods.toml, constructs its @Mod class, registers its @Mod.EventBusSubscriber classes, loads its configs.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private ModLoader() {
    }

    /** Constructs every mod on the class path, then fires registration and loads its configs. */
    public static void loadMods() {
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        scan(mods, subscribers);
        for (String modClass : mods) {
            Class<?> type = load(modClass);
            String modId = type.getAnnotation(Mod.class).value();
            ModList.get().add(modId);
            ModLoadingContext.get().activeModId = modId;
            try {
                type.getConstructor().newInstance();
            } catch (InvocationTargetException failure) {
                throw new IllegalStateException("Constructing mod " + modId + " failed", failure.getCause());
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException(failure);
            }
            for (String subscriberClass : subscribers) {
                Class<?> subscriber = load(subscriberClass);
                Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber with an empty modid matches every mod here, so it is registered
                // once for each mod constructed; FML registers it only for the mod whose file
                // holds it.
                if ((annotation.modid().isEmpty() || annotation.modid().equals(modId))
                        && Arrays.asList(annotation.value()).contains(FMLEnvironment.dist)) {
                    annotation.bus().bus().get().register(subscriber);
                }
            }
        }
        // A single RegisterEvent is posted, naming no registry, after all mods are built; Forge
        // posts one for each registry.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent());
        for (ModConfig config : ModLoadingContext.get().configs) {
            // Every config loads from the config directory here, whatever its type; Forge loads
            // server configs from the world's serverconfig folder when a server starts.
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException failure) {
            throw new IllegalStateException(failure);
        }
    }

    /** Reads the annotations of every class file under each class directory that holds META-INF/mods.toml; no class is loaded. */
    private static void scan(List<String> mods, List<String> subscribers) {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(in, mods, subscribers);
                        }
                    }
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        } catch (java.net.URISyntaxException failure) {
            throw new IllegalStateException(failure);
        }
    }

    private static void read(InputStream in, List<String> mods, List<String> subscribers) throws IOException {
        ClassReader reader = new ClassReader(in);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) {
                    mods.add(name);
                } else if (descriptor.equals(SUBSCRIBER)) {
                    subscribers.add(name);
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
