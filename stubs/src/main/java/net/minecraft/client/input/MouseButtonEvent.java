// Stand-in for the host (Minecraft's client), not the real class.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
