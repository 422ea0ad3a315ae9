// Stand-in for Minecraft's tameable animal: a living entity with an owner.
package net.minecraft;

public class class_1321 extends class_1309 {
	public class_1309 owner;

	public class_1309 method_35057() {
		return owner;
	}
}
