// Stand-in for Minecraft's server world: a world with a dimension id such as minecraft:overworld.
package net.minecraft;

public class class_3218 extends class_1937 {
	private final class_5321 key;

	public class_3218(String dimensionId) {
		key = new class_5321(dimensionId);
	}

	public class_5321 method_27983() {
		return key;
	}
}
