// Stand-in for Minecraft's direction: the face of a block that was clicked.
package net.minecraft;

public enum class_2350 {
	/**
	 * Only the upward face exists in this stub; Minecraft's direction has six.
	 */
	field_11036(0, 1, 0);

	public final int dx, dy, dz;

	class_2350(int dx, int dy, int dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}
}
