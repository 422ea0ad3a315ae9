// Stand-in for Minecraft's block list: the blocks the mod names.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10375 = new class_2248("minecraft:tnt");
	public static final class_2248 field_10560 = new class_2248("minecraft:piston");
	public static final class_2248 field_10615 = new class_2248("minecraft:sticky_piston");
	public static final class_2248 field_10379 = new class_2248("minecraft:piston_head");
	public static final class_2248 field_10382 = new class_2248("minecraft:water");
	public static final class_2248 field_10164 = new class_2248("minecraft:lava");
	public static final class_2248 field_10036 = new class_2248("minecraft:fire");
	public static final class_2248 field_10102 = new class_2248("minecraft:sand");
	public static final class_2248 field_10534 = new class_2248("minecraft:red_sand");
	public static final class_2248 field_10255 = new class_2248("minecraft:gravel");
	public static final class_2248 field_10535 = new class_2248("minecraft:anvil");
	public static final class_2248 field_10105 = new class_2248("minecraft:chipped_anvil");
	public static final class_2248 field_10414 = new class_2248("minecraft:damaged_anvil");
}
