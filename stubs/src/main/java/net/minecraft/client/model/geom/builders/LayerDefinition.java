package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** Stand-in for a 26.x layer definition: a mesh with its texture size, baked into parts. */
public final class LayerDefinition {
    private final MeshDefinition mesh;
    public final int texWidth, texHeight;

    private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
        this.mesh = mesh;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    public static LayerDefinition create(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }

    /**
     * Unlike the game, baking here ignores texWidth and texHeight.
     */
    public ModelPart bakeRoot() { return mesh.getRoot().bake(); }
}
