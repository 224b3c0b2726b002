package net.minecraft.network;

import net.minecraft.util.text.ITextComponent;

/** Stand-in for the 1.16 network connection; there is no network, so disconnect is only recorded. */
public class NetworkManager {
    private ITextComponent disconnectReason;

    public void disconnect(ITextComponent reason) {
        disconnectReason = reason;
        System.out.println("[game] connection closed: " + reason.getString());
    }

    public boolean isChannelOpen() { return disconnectReason == null; }
    public ITextComponent getDisconnectReason() { return disconnectReason; }
}
