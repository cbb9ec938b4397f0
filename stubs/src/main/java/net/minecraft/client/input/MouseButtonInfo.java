// Stand-in for the host (Minecraft's client), not the real class.
package net.minecraft.client.input;

public record MouseButtonInfo(int button) {
}
