// Stand-in for Minecraft's registry key: here only a dimension's id.
package net.minecraft;

public record class_5321(String id) {
	/**
	 * Gives a String here; Minecraft's key gives an identifier.
	 */
	public String method_29177() {
		return id;
	}
}
