package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stand-in for the 1.16 screen, by its SRG names; a subtype of the 26.x Screen (the same vanilla
 * type). Its init posts Forge's InitGuiEvent.Pre and Post around the vanilla init (func_231160_c_).
 */
public abstract class Screen extends net.minecraft.client.gui.screens.Screen {
    public int field_230708_k_;
    public int field_230709_l_;
    protected Minecraft field_230706_i_;
    protected FontRenderer field_230712_o_;
    private final List<Widget> buttons = new ArrayList<>();

    protected Screen(ITextComponent title) {
        super(Component.literal(title.getString()));
    }

    @Override
    protected final void init() {
        field_230708_k_ = width;
        field_230709_l_ = height;
        field_230706_i_ = minecraft;
        field_230712_o_ = minecraft.field_71466_p;
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this));
        // The vanilla init runs even if Pre is canceled, unlike Forge, which skips it then.
        func_231160_c_();
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this));
    }

    /** The vanilla init: adds the screen's own buttons. */
    protected void func_231160_c_() {}

    @Override
    protected void clearWidgets() {
        super.clearWidgets();
        buttons.clear();
    }

    /** addButton. */
    public <T extends Widget> T func_230480_a_(T button) {
        buttons.add(button);
        addRenderableWidget(button);
        return button;
    }

    public List<Widget> widgets() { return buttons; }

    @Override
    public void removeWidget(AbstractWidget widget) {
        buttons.remove(widget);
        super.removeWidget(widget);
    }

    /** render: the screen's background and title, then its buttons. */
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // The game's 1.16 render draws only the buttons. This fill and the title belong to the
        // stub alone.
        AbstractGui.func_238467_a_(ms, 0, 0, field_230708_k_, field_230709_l_, 0xFF2B2B33);
        AbstractGui.func_238471_a_(ms, minecraft.field_71466_p, getTitle().getString(), field_230708_k_ / 2, 15, 0xFFFFFFFF);
        for (Widget w : new ArrayList<>(buttons)) w.func_230430_a_(ms, mouseX, mouseY, partialTicks);
    }

    /** blit from the bound texture (256 x 256 texture space). */
    public void func_238474_b_(MatrixStack ms, int x, int y, int u, int v, int w, int h) {
        AbstractTexture t = minecraft.getTextureManager().get(minecraft.getTextureManager().bound());
        if (t != null) minecraft.frame().blit(ms.affine(), t.image(), x, y, w, h, u, v, w, h, 256, 256);
    }
}
