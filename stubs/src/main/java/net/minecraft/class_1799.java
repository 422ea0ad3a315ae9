// Stand-in for Minecraft's item stack: a null item is the empty stack.
package net.minecraft;

public record class_1799(class_1792 item) {
	public boolean method_7960() { return item == null; }
	public boolean method_31574(class_1792 i) { return item == i; }
	public class_1792 method_7909() { return item; }
}
