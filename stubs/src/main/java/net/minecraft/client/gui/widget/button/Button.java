package net.minecraft.client.gui.widget.button;

import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

/** Stand-in for the 1.16 button: a click presses it (onPress, func_230930_b_). */
public class Button extends Widget {
    public interface IPressable { void onPress(Button button); }

    protected final IPressable field_230697_t_;

    public Button(int x, int y, int w, int h, ITextComponent message, IPressable onPress) {
        super(x, y, w, h, message);
        this.field_230697_t_ = onPress;
    }

    public void func_230930_b_() {
        field_230697_t_.onPress(this);
    }

    @Override
    public void func_230982_a_(double mouseX, double mouseY) {
        func_230930_b_();
    }
}
