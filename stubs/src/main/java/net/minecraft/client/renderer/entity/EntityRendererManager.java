package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the 1.16 renderer manager: the player renderers by skin model. */
public class EntityRendererManager {
    private final Map<String, PlayerRenderer> skinMap = new LinkedHashMap<>();

    public EntityRendererManager() {
        skinMap.put("default", new PlayerRenderer());
        skinMap.put("slim", new PlayerRenderer());
    }

    public Map<String, PlayerRenderer> getSkinMap() { return skinMap; }
}
