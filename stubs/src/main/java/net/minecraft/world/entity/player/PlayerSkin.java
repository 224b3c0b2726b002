package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

/** Stand-in for the 26.x player skin: body, cape and elytra textures, model and whether it is signed. */
public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
                         PlayerModelType model, boolean secure) {}
