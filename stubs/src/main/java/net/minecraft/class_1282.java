// Stand-in for Minecraft's damage source: its attacker, the entity that hit, and its tags.
package net.minecraft;

import java.util.List;

public class class_1282 {
	private final class_1297 attacker, source;
	private final List<String> tags;

	public class_1282(class_1297 attacker, class_1297 source, String... tags) {
		this.attacker = attacker;
		this.source = source;
		this.tags = List.of(tags);
	}

	public class_1297 method_5529() { return attacker; }
	public class_1297 method_5526() { return source; }
	public boolean method_48789(String tag) { return tags.contains(tag); }
}
