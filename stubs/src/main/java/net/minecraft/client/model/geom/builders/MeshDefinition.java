package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

/** Stand-in for a 26.x mesh definition: a root part. */
public final class MeshDefinition {
    private final PartDefinition root = new PartDefinition(CubeListBuilder.create(), PartPose.ZERO);

    public PartDefinition getRoot() { return root; }
}
