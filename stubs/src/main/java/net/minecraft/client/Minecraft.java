package net.minecraft.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import peltevia.stub.Frame;

/**
 * Stand-in for the game client, answering to both name generations (1.16 SRG and 26.x Mojang):
 * a window of a set scaled size, one current screen (the field {@code screen}), one texture
 * manager, a sound handler, a task queue run each tick, and a singleplayer world or a multiplayer
 * connection with no network. Screens of the 1.16 generation get Forge's GUI hooks.
 */
public class Minecraft {
    public static final String VERSION = "1.16.5";
    private static Minecraft instance;

    // 1.16 names
    public File field_71412_D;
    public ClientPlayerEntity field_71439_g;
    public ClientWorld field_71441_e;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();
    // 26.x names
    public File gameDirectory;
    public final Options options = new Options();
    public ClientLevel level;
    public LocalPlayer player;
    public final Font font = new Font();
    /** The one current screen, of either generation. */
    public Screen screen;

    private final int width;
    private final int height;
    private final User user;
    private final TextureManager textures = new TextureManager();
    private final SoundHandler sounds = new SoundHandler();
    private final EntityRendererManager renderManager = new EntityRendererManager();
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer integratedServer;
    private ServerData serverData;
    private Frame frame;
    private boolean running = true;
    private int mouseX, mouseY;

    private Minecraft(File gameDir, User user, int width, int height) {
        this.field_71412_D = gameDir;
        this.gameDirectory = gameDir;
        this.user = user;
        this.width = width;
        this.height = height;
        this.frame = new Frame(width, height);
    }

    /** Starts the one game instance (the host's part). */
    public static Minecraft boot(File gameDir, String username, String accessToken, int width, int height) {
        instance = new Minecraft(gameDir, new User(username, accessToken), width, height);
        return instance;
    }

    public static Minecraft func_71410_x() { return instance; }
    public static Minecraft getInstance() { return instance; }

    // ---- 26.x members
    public User getUser() { return user; }
    public TextureManager getTextureManager() { return textures; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }

    /**
     * The task always waits for the next tick here; the real client runs it at once when called on
     * its own thread outside another task.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen next) {
        if (next == null && field_71441_e == null && level == null) next = new MainMenuScreen();
        Screen old = screen;
        if (old != null && old != next) old.removed();
        screen = next;
        if (next != null) next.init(this, width, height);
    }

    public void setScreenAndShow(Screen next) { setScreen(next); }

    // ---- 1.16 members
    public TextureManager func_110434_K() { return textures; }
    public SoundHandler func_147118_V() { return sounds; }
    public EntityRendererManager func_175598_ae() { return renderManager; }
    public String func_175600_c() { return VERSION; }
    public ServerData func_147104_D() { return serverData; }
    public IntegratedServer func_71401_C() { return integratedServer; }
    public boolean func_71387_A() { return integratedServer != null; }
    public boolean func_71356_B() { return integratedServer != null && integratedServer.isRunning(); }
    public ClientPlayNetHandler func_147114_u() { return field_71439_g == null ? null : field_71439_g.field_71174_a; }
    public void func_147108_a(net.minecraft.client.gui.screen.Screen next) { setScreen(next); }

    /** unloadWorld(screen): stops the integrated server, clears the world and shows the screen. */
    public void func_213231_b(net.minecraft.client.gui.screen.Screen next) {
        if (integratedServer != null) integratedServer.func_71263_m(false);
        clearLevel();
        setScreen(next);
    }

    public void func_213254_o() { func_213231_b(null); }

    /** loadWorld: null clears the level. */
    public void func_71403_a(ClientWorld world) {
        if (world == null) clearLevel();
        else field_71441_e = world;
    }

    public void clearLevel() {
        field_71441_e = null;
        field_71439_g = null;
        level = null;
        player = null;
        integratedServer = null;
        serverData = null;
        System.out.println("[game] level cleared");
    }

    public void func_71400_g() {
        running = false;
        System.out.println("[game] shutdown requested");
    }

    // ---- what the host and the launcher drive
    public boolean isRunning() { return running; }
    public int width() { return width; }
    public int height() { return height; }
    public Frame frame() { return frame; }
    public int mouseX() { return mouseX; }
    public int mouseY() { return mouseY; }

    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public void tick() {
        runTasks();
        if (player != null) player.tickCount++;
    }

    /** Starts a singleplayer world: integrated server with the player and a mob that targets it. */
    public void startWorld() {
        clearLevel();
        integratedServer = new IntegratedServer();
        ServerWorld world = new ServerWorld();
        ServerPlayerEntity sp = new ServerPlayerEntity(user.getName());
        MobEntity zombie = new MobEntity();
        zombie.func_70624_b(sp);
        zombie.func_70604_c(sp);
        world.entities().add(sp);
        world.entities().add(zombie);
        integratedServer.worlds().add(world);
        integratedServer.func_184103_al().func_181057_v().add(sp);
        enterWorld();
        sp.func_184221_a(player.getGameProfile().id());
    }

    /** Joins a multiplayer server; there is no network behind it. */
    public void joinServer() {
        clearLevel();
        serverData = new ServerData("Stand-in Server", "localhost");
        enterWorld();
    }

    private void enterWorld() {
        field_71441_e = new ClientWorld();
        field_71439_g = new ClientPlayerEntity(new ClientPlayNetHandler());
        field_71439_g.setLocationCape(new net.minecraft.util.ResourceLocation("textures/entity/cape/vanilla.png"));
        level = new ClientLevel();
        player = new LocalPlayer(level, user.getName());
        player.setId(1);
        // One profile, one UUID: the 1.16 local and server players are the same player as the 26.x one.
        field_71439_g.func_184221_a(player.getGameProfile().id());
        setScreen(null);
    }

    /** Draws one frame of the current screen (through the hooks for 1.16 screens). */
    public Frame drawFrame() {
        frame = new Frame(width, height);
        // The partial tick is always 0 here; the real client passes the fraction of a tick elapsed
        // since the last one.
        float pt = 0f;
        if (screen instanceof net.minecraft.client.gui.screen.Screen old) {
            MatrixStack ms = new MatrixStack();
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(old, ms, mouseX, mouseY, pt))) {
                old.func_230430_a_(ms, mouseX, mouseY, pt);
            }
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(old, ms, mouseX, mouseY, pt));
        } else if (screen != null) {
            screen.extractRenderState(new GuiGraphicsExtractor(frame), mouseX, mouseY, pt);
        }
        return frame;
    }

    public void mouseMove(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** A press and release at (x, y); a 1.16 screen first hears Forge's MouseClickedEvent.Pre. */
    public void click(int x, int y, int button) {
        mouseMove(x, y);
        Screen s = screen;
        if (s == null) return;
        MouseButtonEvent e = new MouseButtonEvent(x, y, button);
        if (clickCancelled(s, x, y, button)) return;
        s.mouseClicked(e, false);
        s.mouseReleased(e);
    }

    /** A 1.16 screen hears Forge's MouseClickedEvent.Pre first; true when a listener cancelled the click. */
    private static boolean clickCancelled(Screen s, int x, int y, int button) {
        // Only the press goes through a Forge event here; Forge also posts Post events and the
        // release, drag, scroll and key events around a 1.16 screen's input.
        return s instanceof net.minecraft.client.gui.screen.Screen old
                && MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseClickedEvent.Pre(old, x, y, button));
    }

    public void drag(int x1, int y1, int x2, int y2) {
        mouseMove(x1, y1);
        Screen s = screen;
        if (s == null) return;
        if (clickCancelled(s, x1, y1, 0)) return;
        s.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        s.mouseDragged(new MouseButtonEvent(x2, y2, 0), x2 - x1, y2 - y1);
        s.mouseReleased(new MouseButtonEvent(x2, y2, 0));
        mouseMove(x2, y2);
    }

    public void scroll(int x, int y, double amount) {
        mouseMove(x, y);
        if (screen != null) screen.mouseScrolled(x, y, 0, amount);
    }

    public void type(String text) {
        if (screen == null) return;
        for (char c : text.toCharArray()) screen.charTyped(c);
    }

    /** A key press; Escape in a world with no screen open opens the pause menu. */
    public void key(int code) {
        if (screen == null) {
            if (code == Screen.KEY_ESCAPE && field_71441_e != null) setScreen(new IngameMenuScreen(true));
            return;
        }
        screen.keyPressed(code);
    }
}
