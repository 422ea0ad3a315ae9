// Stand-in for Minecraft's server player.
package net.minecraft;

public class class_3222 extends class_1657 {
	public class_3222(String name, class_1937 world, double x, double y, double z) {
		this.name = name;
		this.world = world;
		pos = new class_243(x, y, z);
	}
}
