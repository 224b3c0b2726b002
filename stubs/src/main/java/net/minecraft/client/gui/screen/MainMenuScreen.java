package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.BrandingControl;

/**
 * Stand-in for the 1.16 title screen: the vanilla buttons, a splash text and Forge's branding
 * lines, each drawn only while it is still there.
 */
public class MainMenuScreen extends Screen {
    /**
     * A fixed string, not a splash picked at random as in the game.
     */
    private String field_73975_c = "Also try the stand-in!";

    public MainMenuScreen() {
        super(new StringTextComponent("Title Screen"));
    }

    @Override
    protected void func_231160_c_() {
        int x = field_230708_k_ / 2 - 100;
        int y = field_230709_l_ / 4 + 48;
        func_230480_a_(new Button(x, y, 200, 20, new StringTextComponent("Singleplayer"), b -> minecraft.setScreen(new WorldSelectionScreen(this))));
        func_230480_a_(new Button(x, y + 24, 200, 20, new StringTextComponent("Multiplayer"), b -> minecraft.setScreen(new MultiplayerScreen(this))));
        // Does nothing, where Forge's title screen opens its mod list.
        func_230480_a_(new Button(x, y + 48, 98, 20, new StringTextComponent("Mods"), b -> {}));
        func_230480_a_(new Button(x, y + 84, 98, 20, new StringTextComponent("Options..."), b -> minecraft.setScreen(new OptionsScreen(this, minecraft.field_71474_y))));
        func_230480_a_(new Button(x + 102, y + 84, 98, 20, new StringTextComponent("Quit Game"), b -> minecraft.func_71400_g()));
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        AbstractGui.func_238467_a_(ms, 0, 0, field_230708_k_, field_230709_l_, 0xFF3A4A5C);
        for (net.minecraft.client.gui.widget.Widget w : new java.util.ArrayList<>(widgets())) w.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        if (field_73975_c != null) {
            AbstractGui.func_238471_a_(ms, minecraft.field_71466_p, field_73975_c, field_230708_k_ / 2 + 90, 70, 0xFFFFFF00);
        }
        int y = field_230709_l_ - 10;
        for (String line : BrandingControl.getBrandings()) {
            minecraft.field_71466_p.func_238405_a_(ms, line, 2, y, 0xFFFFFFFF);
            y -= 10;
        }
    }

    public String splash() { return field_73975_c; }

    @Override
    public boolean shouldCloseOnEsc() { return false; }
}
