// Stand-in host's Java agent (the host's mod loader would weave mixins; here an agent does): applies the mod's mixins as classes load.
package standin.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The Mixin side is fixed to CLIENT, as FMLEnvironment.dist is in these stubs, rather than
        // taken from the side the game runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Mixins.addConfiguration("dream_sakura.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.factory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || redefined != null || name == null || name.startsWith("java/") || name.startsWith("jdk/")
                        || name.startsWith("sun/") || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] woven = transformer.transformClassBytes(dotted, dotted, bytes);
                    // Returning null tells the JVM to keep the original class bytes.
                    return woven == bytes ? null : woven;
                } catch (Throwable failure) {
                    // The JVM would load the class unwoven; a real host stops when a mixin fails to apply.
                    failure.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
