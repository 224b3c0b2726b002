package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 pause menu: the vanilla buttons, the last of which leaves the world. */
public class IngameMenuScreen extends Screen {
    /**
     * showMenu is ignored.
     */
    public IngameMenuScreen(boolean showMenu) {
        super(new StringTextComponent("Game Menu"));
    }

    @Override
    protected void func_231160_c_() {
        int x = field_230708_k_ / 2 - 102;
        int y = field_230709_l_ / 4 + 8;
        func_230480_a_(new Button(x, y + 16, 204, 20, new StringTextComponent("Back to Game"), b -> minecraft.setScreen(null)));
        // Advancements, Statistics, Options and Open to LAN do nothing here, unlike the game's
        // menu, which opens those screens.
        func_230480_a_(new Button(x, y + 40, 98, 20, new StringTextComponent("Advancements"), b -> {}));
        func_230480_a_(new Button(x + 106, y + 40, 98, 20, new StringTextComponent("Statistics"), b -> {}));
        func_230480_a_(new Button(x, y + 96, 98, 20, new StringTextComponent("Options..."), b -> {}));
        func_230480_a_(new Button(x + 106, y + 96, 98, 20, new StringTextComponent("Open to LAN"), b -> {}));
        func_230480_a_(new Button(x, y + 120, 204, 20, new StringTextComponent("Save and Quit to Title"), b -> {
            minecraft.func_213254_o();
            minecraft.setScreen(new MainMenuScreen());
        }));
    }

    @Override
    public boolean isPauseScreen() { return true; }
}
