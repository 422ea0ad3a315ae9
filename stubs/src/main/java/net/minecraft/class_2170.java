// Stand-in for Minecraft's command manager: builds argument nodes.
package net.minecraft;

import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class class_2170 {
	public static RequiredArgumentBuilder<class_2168> method_9244(String name, class_2186 type) {
		// The type is ignored, so any word is taken.
		return new RequiredArgumentBuilder<>(name);
	}

	// Stand-in for the registration environment.
	public static class class_5364 {
	}
}
