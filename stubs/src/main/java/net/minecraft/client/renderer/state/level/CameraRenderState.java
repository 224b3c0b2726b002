package net.minecraft.client.renderer.state.level;

/** Stand-in for the 26.x camera render state. */
public class CameraRenderState {}
