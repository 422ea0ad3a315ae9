// Stand-in for Minecraft's action result: PASS (field_5811) or FAIL (field_5814).
package net.minecraft;

public enum class_1269 {
	/**
	 * Minecraft also has success results; only PASS and FAIL exist here.
	 */
	field_5811, field_5814
}
