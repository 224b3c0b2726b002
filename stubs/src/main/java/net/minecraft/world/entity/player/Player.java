package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for the 26.x player. */
public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("player", 0.6f, 1.8f, (t, l) -> null);

    private final GameProfile profile;

    /**
     * Always builds an offline-mode profile from the name, while the game's constructor takes the
     * logged-in profile.
     */
    public Player(Level level, String name) {
        super(TYPE, level);
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public GameProfile getGameProfile() { return profile; }

    public String getScoreboardName() { return profile.name(); }
}
