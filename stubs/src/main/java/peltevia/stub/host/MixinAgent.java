package peltevia.stub.host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the Fabric loader's class transformation: a Java agent. At start it only keeps the
 * Instrumentation; when the Fabric host calls {@link #apply} it starts the real Mixin with the
 * mod's configs, and from then on every class that loads passes through Mixin's transformer.
 */
public final class MixinAgent {
    private static Instrumentation instrumentation;
    private static volatile IMixinTransformer transformer;

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        instrumentation = inst;
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                IMixinTransformer t = transformer;
                if (t == null || name == null || redefined != null || !transformable(name)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = t.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static boolean transformable(String name) {
        return !(name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/")
                || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")
                || name.startsWith("com/google/") || name.startsWith("peltevia/stub/host/"));
    }

    /** Starts Mixin with these configs; classes that load afterwards get the mixins. */
    public static synchronized void apply(List<String> configs, List<String> targets) {
        if (instrumentation == null) {
            throw new IllegalStateException("the Fabric host needs the JVM started with -javaagent:stubs/target/stubs.jar");
        }
        if (transformer != null) return;
        // Classes loaded before this call are never transformed, since redefinitions are passed
        // over, unlike Fabric's loader, which starts Mixin before any game class loads.
        for (Class<?> c : instrumentation.getAllLoadedClasses()) {
            if (targets.contains(c.getName())) throw new IllegalStateException(c.getName() + " loaded before the mixins were applied");
        }
        MixinBootstrap.init();
        for (String config : configs) Mixins.addConfiguration(config);
        try {
            // gotoPhase is package-private; without this step no mixin is selected.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start Mixin", e);
        }
        transformer = StubMixinService.transformer();
        if (transformer == null) throw new IllegalStateException("Mixin offered no transformer");
    }
}
