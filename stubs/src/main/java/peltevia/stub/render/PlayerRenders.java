package peltevia.stub.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

/**
 * Stand-in for the game's world renderer, for players only: renders the local player once through
 * the 1.16 path and once through the 26.x path, and says what was submitted. (Its own class, so the
 * launcher loads no player class before the Fabric host has started Mixin.)
 */
public final class PlayerRenders {
    private final Minecraft mc;
    private int particlesSeen;

    public PlayerRenders(Minecraft mc) {
        this.mc = mc;
    }

    /**
     * Only the local player is rendered, once through each path, into Recorders rather than to the
     * screen. This differs from the game's world renderer, which handles every visible entity on
     * each frame.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String render() {
        if (mc.player == null || mc.field_71439_g == null) return "no world";
        StringBuilder b = new StringBuilder("1.16 player render:");
        Recorder old = new Recorder();
        PlayerRenderer pr = mc.func_175598_ae().getSkinMap().get("default");
        pr.func_225623_a_(mc.field_71439_g, 0f, 1f, new com.mojang.blaze3d.matrix.MatrixStack(), old, 15728880);
        old.entries().forEach(e -> b.append("\n  ").append(e));
        b.append("\n26.x avatar render:");
        Recorder now = new Recorder();
        EntityRenderer renderer = mc.getEntityRenderDispatcher().getRenderer(mc.player);
        EntityRenderState state = renderer.createRenderState(mc.player, 0f);
        renderer.submit(state, new PoseStack(), now, new CameraRenderState());
        now.entries().forEach(e -> b.append("\n  ").append(e));
        if (state instanceof AvatarRenderState s) {
            b.append("\n  skin cape: ").append(s.skin.cape() == null ? "none" : s.skin.cape().texturePath())
                    .append(", showCape: ").append(s.showCape);
        }
        ClientLevel level = mc.level;
        List<ClientLevel.Particle> all = level.particles();
        List<String> fresh = new ArrayList<>();
        // Only particles added since the last call are listed, by index, so this assumes the
        // level's list only grows.
        for (int k = particlesSeen; k < all.size(); k++) fresh.add(all.get(k).type().name());
        particlesSeen = all.size();
        b.append("\n  new particles: ").append(fresh.isEmpty() ? "none" : String.join(" ", fresh));
        return b.toString();
    }

}
