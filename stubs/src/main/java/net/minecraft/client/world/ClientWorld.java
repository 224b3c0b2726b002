package net.minecraft.client.world;

/** Stand-in for the 1.16 client world. */
public class ClientWorld {
    private boolean quitSent;

    public void func_72882_A() { quitSent = true; }
    public boolean quitSent() { return quitSent; }
}
