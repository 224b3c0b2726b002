package net.minecraft.client.input;

/** Stand-in for a 26.x mouse button event at scaled coordinates (button 0 is the left one). */
public record MouseButtonEvent(double x, double y, int button) implements InputWithModifiers {}
