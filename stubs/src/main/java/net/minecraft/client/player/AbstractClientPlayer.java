package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for the 26.x client-side player: its skin (the default one, with no cape). */
public class AbstractClientPlayer extends Player {
    /**
     * Every player gets this fixed capeless skin, unlike the game's per-player skins.
     */
    private final PlayerSkin skin = new PlayerSkin(
            new ClientAsset.ResourceTexture(Identifier.fromNamespaceAndPath("minecraft", "entity/player/wide/steve")),
            null, null, PlayerModelType.WIDE, false);

    public AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
