// Stand-in for Minecraft's world: its players and block states; a cell where nothing was set holds air.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
	private static final class_2680 AIR = new class_2680(new class_2248("minecraft:air"));
	public final List<class_1657> players = new ArrayList<>();
	public final Map<class_2338, class_2680> blocks = new HashMap<>();
	public boolean client;

	public boolean method_8608() {
		return client;
	}

	public List<class_1657> method_18456() {
		return players;
	}

	public class_2680 method_8320(class_2338 pos) {
		return blocks.getOrDefault(pos, AIR);
	}
}
