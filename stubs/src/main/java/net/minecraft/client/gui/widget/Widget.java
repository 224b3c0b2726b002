package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.text.ITextComponent;

/**
 * Stand-in for the 1.16 widget, by its SRG names. It is a subtype of the 26.x AbstractWidget (the
 * same vanilla type): bounds and flags live in the SRG fields, it is drawn through func_230431_b_
 * and a click reaches func_230982_a_.
 */
public abstract class Widget extends AbstractWidget {
    public int field_230690_l_, field_230691_m_;
    public int field_230688_j_, field_230689_k_;
    public boolean field_230693_o_ = true;
    public boolean field_230694_p_ = true;
    protected boolean field_230692_n_;
    private final ITextComponent message;

    public Widget(int x, int y, int w, int h, ITextComponent message) {
        super(x, y, w, h, message instanceof Component c ? c : Component.literal(message.getString()));
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = w;
        this.field_230689_k_ = h;
        this.message = message;
    }

    @Override public int getX() { return field_230690_l_; }
    @Override public int getY() { return field_230691_m_; }
    @Override public void setX(int x) { field_230690_l_ = x; }
    @Override public void setY(int y) { field_230691_m_ = y; }
    @Override public int getWidth() { return field_230688_j_; }
    @Override public int getHeight() { return field_230689_k_; }
    @Override public void setWidth(int w) { field_230688_j_ = w; }
    @Override public boolean shown() { return field_230694_p_; }
    @Override public boolean enabled() { return field_230693_o_; }
    @Override public String label() { return message.getString(); }

    public int func_230998_h_() { return field_230688_j_; }
    public int func_238483_d_() { return field_230689_k_; }
    public ITextComponent func_230458_i_() { return message; }

    /** render: updates the hover flag, then draws the button. */
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        if (!field_230694_p_) return;
        field_230692_n_ = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + getWidth() && mouseY < getY() + getHeight();
        func_230431_b_(ms, mouseX, mouseY, partialTicks);
    }

    /** renderButton: a plain vanilla-style box with the label. */
    public void func_230431_b_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        int x = getX(), y = getY();
        // A flat box that lightens on hover, with grey text when inactive, stands in for the
        // game's textured button.
        AbstractGui.func_238467_a_(ms, x, y, x + getWidth(), y + getHeight(), field_230692_n_ ? 0xFF8A8A8A : 0xFF6F6F6F);
        AbstractGui.func_238471_a_(ms, Minecraft.getInstance().field_71466_p, message.getString(),
                x + getWidth() / 2, y + (getHeight() - 8) / 2, field_230693_o_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** onClick. */
    public void func_230982_a_(double mouseX, double mouseY) {}

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        func_230430_a_(new MatrixStack(), mouseX, mouseY, partialTick);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        func_230982_a_(event.x(), event.y());
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
}
