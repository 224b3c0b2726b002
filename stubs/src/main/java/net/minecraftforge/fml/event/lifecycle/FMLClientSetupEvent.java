package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's client setup event; the host runs the enqueued work after posting it. */
public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Forge returns a CompletableFuture here; this returns nothing.
     */
    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    public List<Runnable> work() { return work; }
}
