// Stand-in for Minecraft's item list: the items the mod names.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8884 = new class_1792(); // flint and steel
	public static final class_1792 field_8814 = new class_1792(); // fire charge
	public static final class_1792 field_8705 = new class_1792(); // water bucket
	public static final class_1792 field_8187 = new class_1792(); // lava bucket
}
