package net.minecraftforge.eventbus.api;

/** Stand-in for the Forge event base class: every stand-in event can be cancelled. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    /**
     * Forge throws here for events not marked cancelable.
     */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
