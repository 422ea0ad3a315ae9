// Stand-in for Minecraft's damage type tags.
package net.minecraft;

public final class class_8103 {
	/**
	 * Plain strings here; Minecraft's tags are tag keys.
	 */
	public static final String field_42249 = "minecraft:is_explosion";
	public static final String field_42246 = "minecraft:is_fire";
}
