// Stand-in for Minecraft's projectile: an entity shot by its owner.
package net.minecraft;

public class class_1676 extends class_1297 {
	public class_1297 owner;

	public class_1297 method_24921() {
		return owner;
	}
}
