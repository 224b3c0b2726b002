package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's (1.16) screen events, posted by the stand-in game around 1.16 screens. */
public class GuiScreenEvent extends Event {
    private final Screen gui;

    public GuiScreenEvent(Screen gui) {
        this.gui = gui;
    }

    public Screen getGui() { return gui; }

    /** Around a screen's init; the widget list is the screen's own. */
    public static class InitGuiEvent extends GuiScreenEvent {
        public InitGuiEvent(Screen gui) {
            super(gui);
        }

        public List<Widget> getWidgetList() { return getGui().widgets(); }
        public void addWidget(Widget w) { getGui().func_230480_a_(w); }
        public void removeWidget(Widget w) { getGui().removeWidget(w); }

        public static class Pre extends InitGuiEvent {
            public Pre(Screen gui) { super(gui); }
        }

        public static class Post extends InitGuiEvent {
            public Post(Screen gui) { super(gui); }
        }
    }

    /** Around drawing a screen; cancelling Pre skips the screen's own drawing. */
    public static class DrawScreenEvent extends GuiScreenEvent {
        private final MatrixStack matrixStack;
        private final int mouseX, mouseY;
        private final float partialTicks;

        public DrawScreenEvent(Screen gui, MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
            super(gui);
            this.matrixStack = matrixStack;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTicks = partialTicks;
        }

        public MatrixStack getMatrixStack() { return matrixStack; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getRenderPartialTicks() { return partialTicks; }

        public static class Pre extends DrawScreenEvent {
            public Pre(Screen gui, MatrixStack ms, int mx, int my, float pt) { super(gui, ms, mx, my, pt); }
        }

        public static class Post extends DrawScreenEvent {
            public Post(Screen gui, MatrixStack ms, int mx, int my, float pt) { super(gui, ms, mx, my, pt); }
        }
    }

    /** Before a click reaches a screen; a cancelled one is not delivered. */
    public static class MouseClickedEvent extends GuiScreenEvent {
        private final double mouseX, mouseY;
        private final int button;

        public MouseClickedEvent(Screen gui, double mouseX, double mouseY, int button) {
            super(gui);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
        public int getButton() { return button; }

        /**
         * Only Pre exists here, while Forge also posts a Post event after the screen handles the
         * click.
         */
        public static class Pre extends MouseClickedEvent {
            public Pre(Screen gui, double mx, double my, int button) { super(gui, mx, my, button); }
        }
    }
}
