package net.minecraft.client.entity.player;

import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.stats.StatisticsManager;

/** Stand-in for the 1.16 local player: its connection and statistics. */
public class ClientPlayerEntity extends AbstractClientPlayerEntity {
    public ClientPlayNetHandler field_71174_a;
    private final StatisticsManager stats = new StatisticsManager();

    /**
     * Unlike the real class, the constructor takes only the connection and makes its own
     * statistics.
     */
    public ClientPlayerEntity(ClientPlayNetHandler connection) {
        this.field_71174_a = connection;
    }

    public StatisticsManager func_146107_m() { return stats; }
}
