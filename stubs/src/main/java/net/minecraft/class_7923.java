// Stand-in for Minecraft's registries: the block registry gives each block its id.
package net.minecraft;

public final class class_7923 {
	public static final class_7923 field_41175 = new class_7923();

	/**
	 * Gives a String here; Minecraft's registry gives an identifier.
	 */
	public String method_10221(class_2248 block) {
		return block.id;
	}
}
