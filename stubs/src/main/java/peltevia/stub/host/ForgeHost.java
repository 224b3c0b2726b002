package peltevia.stub.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in for the Forge mod loader on the client: it scans the classes of every class path entry
 * that holds a META-INF/mods.toml, constructs each @Mod class, registers each client
 * @Mod.EventBusSubscriber class on its bus, posts FMLClientSetupEvent and runs its enqueued work,
 * then shows the title screen.
 */
public final class ForgeHost {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private ForgeHost() {}

    public static Minecraft boot(File gameDir, String username, String token, int width, int height) throws Exception {
        Minecraft mc = Minecraft.boot(gameDir, username, token, width, height);
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        // Only the location of each META-INF/mods.toml is used here, to find the class files
        // beside it; its contents are never read, unlike Forge, which takes the mod ids and
        // metadata from that file.
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"))) {
            for (byte[] bytes : classFiles(url)) {
                List<String> found = annotations(bytes);
                String name = new ClassReader(bytes).getClassName().replace('/', '.');
                if (found.contains(MOD)) mods.add(name);
                if (found.contains(SUBSCRIBER)) subscribers.add(name);
            }
        }
        // Mods and subscribers are handled in class-name order, unlike Forge, which orders mods by
        // their declared dependencies.
        Collections.sort(mods);
        Collections.sort(subscribers);
        for (String name : mods) {
            Class.forName(name).getConstructor().newInstance();
            System.out.println("[forge] constructed mod " + name);
        }
        for (String name : subscribers) {
            Class<?> cls = Class.forName(name);
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            if (sub.bus() == Mod.EventBusSubscriber.Bus.MOD) FMLJavaModLoadingContext.get().getModEventBus().register(cls);
            else MinecraftForge.EVENT_BUS.register(cls);
            System.out.println("[forge] registered " + name + " on the " + sub.bus() + " bus");
        }
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(setup);
        for (Runnable work : setup.work()) work.run();
        mc.setScreen(null);
        return mc;
    }

    private static List<String> annotations(byte[] bytes) {
        List<String> found = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                found.add(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return found;
    }

    private static List<byte[]> classFiles(URL modsToml) throws IOException, URISyntaxException {
        List<byte[]> out = new ArrayList<>();
        if ("jar".equals(modsToml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (!e.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        out.add(in.readAllBytes());
                    }
                }
            }
        } else {
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    out.add(Files.readAllBytes(p));
                }
            }
        }
        return out;
    }
}
