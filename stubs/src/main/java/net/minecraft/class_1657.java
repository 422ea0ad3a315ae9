// Stand-in for Minecraft's player: what it is sent is printed with its name and kept in messages.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
	public final List<String> messages = new ArrayList<>();
	public class_1799 stack = new class_1799(null);

	public void method_7353(class_2561 text, boolean actionBar) {
		// actionBar is ignored; Minecraft shows such text above the hotbar.
		System.out.println("  " + name + " <- " + text.getString());
		messages.add(text.getString());
	}

	public class_1799 method_5998(class_1268 hand) {
		return stack;
	}
}
