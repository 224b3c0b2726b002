package peltevia.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.DamageSource;

import peltevia.stub.host.FabricHost;
import peltevia.stub.host.ForgeHost;
import peltevia.stub.render.PlayerRenders;

/**
 * Stand-in for the game launcher (the example that does the host's part): it boots the chosen
 * loader's host, shows the title screen, then reads commands from standard input, one a line.
 */
public final class Launcher {
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259);

    private final Minecraft mc;
    private final PlayerRenders players;

    public Launcher(Minecraft mc) {
        this.mc = mc;
        this.players = new PlayerRenders(mc);
    }

    public static void main(String[] args) throws Exception {
        String loader = "forge", user = "Player", token = "", dir = "run";
        int width = 640, height = 360;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--loader" -> loader = args[i + 1];
                case "--gameDir" -> dir = args[i + 1];
                case "--username" -> user = args[i + 1];
                case "--accessToken" -> token = args[i + 1];
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        File gameDir = new File(dir);
        gameDir.mkdirs();
        Minecraft mc = loader.equals("fabric")
                ? FabricHost.boot(gameDir, user, token, width, height)
                : ForgeHost.boot(gameDir, user, token, width, height);
        Launcher launcher = new Launcher(mc);
        System.out.println("ready: " + loader + " loader, " + width + "x" + height);
        System.out.println(launcher.exec("screen"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            System.out.println(launcher.exec(line));
            if (!mc.isRunning()) {
                System.out.println("game stopped");
                Thread.sleep(1500);
                break;
            }
        }
        System.exit(0);
    }

    /** Runs one command and returns what it printed. */
    public String exec(String line) {
        String[] a = line.trim().split("\\s+", 2);
        String[] p = a.length > 1 ? a[1].split("\\s+") : new String[0];
        try {
            mc.runTasks();
            String out = switch (a[0]) {
                case "screen" -> screen();
                case "move" -> { mc.mouseMove(i(p[0]), i(p[1])); yield "mouse " + p[0] + " " + p[1]; }
                case "click" -> { mc.click(i(p[0]), i(p[1]), p.length > 2 ? i(p[2]) : 0); yield after("clicked"); }
                case "scroll" -> { mc.scroll(i(p[0]), i(p[1]), Double.parseDouble(p[2])); yield "scrolled " + p[2]; }
                case "drag" -> { mc.drag(i(p[0]), i(p[1]), i(p[2]), i(p[3])); yield "dragged"; }
                case "type" -> { mc.type(a.length > 1 ? a[1] : ""); yield "typed"; }
                case "key" -> { mc.key(KEYS.getOrDefault(p[0], -1)); yield after("key " + p[0]); }
                case "frame" -> frame(a[1]);
                case "tick" -> tick(p.length > 0 ? i(p[0]) : 1);
                case "world" -> { mc.startWorld(); yield after("singleplayer world started"); }
                case "server" -> { mc.joinServer(); yield after("joined a multiplayer server (no network)"); }
                case "hurt" -> hurt(Float.parseFloat(p[0]));
                case "render" -> players.render();
                case "wardrobe" -> wardrobe();
                default -> "unknown command: " + a[0];
            };
            mc.runTasks();
            return out;
        } catch (Exception e) {
            return "error: " + e;
        }
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private String after(String what) {
        return what + "; screen: " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName());
    }

    private String screen() {
        Screen s = mc.screen;
        if (s == null) return "screen: none";
        StringBuilder b = new StringBuilder("screen: " + s.getClass().getName());
        for (AbstractWidget w : s.children()) {
            if (!w.shown()) continue;
            b.append(String.format("%n  %s \"%s\" %d %d %d %d", w.getClass().getSimpleName(), w.label(),
                    w.getX(), w.getY(), w.getWidth(), w.getHeight()));
        }
        return b.toString();
    }

    private String frame(String file) throws Exception {
        Frame f = mc.drawFrame();
        f.save(new File(file));
        StringBuilder b = new StringBuilder("wrote " + file + " (" + f.image.getWidth() + "x" + f.image.getHeight() + ")");
        for (String l : f.log) b.append("\n  ").append(l);
        return b.toString();
    }

    private String tick(int n) throws InterruptedException {
        for (int k = 0; k < n; k++) {
            mc.tick();
            Thread.sleep(50);
        }
        return "ticked " + n;
    }

    private String hurt(float amount) {
        if (mc.func_71401_C() == null || mc.func_71401_C().func_184103_al().func_181057_v().isEmpty()) return "no singleplayer world";
        ServerPlayerEntity sp = mc.func_71401_C().func_184103_al().func_181057_v().get(0);
        return sp.func_70097_a(DamageSource.field_76377_j, amount) ? "health " + sp.func_110143_aJ() : "cancelled";
    }

    private String wardrobe() throws Exception {
        Class<?> cls = Class.forName("com.peltevia.menu.cosmetics.CosmeticsScreen");
        mc.setScreen((Screen) cls.getConstructor(Screen.class).newInstance(mc.screen));
        return after("opened the wardrobe");
    }
}
