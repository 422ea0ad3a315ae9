// Stand-in for Minecraft's block: only its registry id.
package net.minecraft;

public class class_2248 {
	public final String id;

	public class_2248(String id) {
		this.id = id;
	}
}
