package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the 26.x entity render state: what a renderer extracted from an entity. */
public class EntityRenderState {
    public String entityType;
    public int id;
    public float ageInTicks;
    public double x, y, z;
    public Component nameTag;
    public Component scoreText;
    public final List<Object> shadowPieces = new ArrayList<>();
    public boolean displayFireAnimation;
    public int outlineColor;
    public int lightCoords = 15728880;
    public float boundingBoxWidth, boundingBoxHeight;
    public boolean isInvisible;
}
