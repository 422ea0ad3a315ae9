// Stand-in for Minecraft's player argument: the online player whose name was typed.
package net.minecraft;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 {
	public static class_2186 method_9305() {
		return new class_2186();
	}

	public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		String typed = context.getArgument(name);
		// Only exact player names match; Minecraft's player argument also accepts selectors like
		// @p.
		for (class_3218 world : context.getSource().server.method_3738())
			for (class_1657 p : world.method_18456())
				if (p instanceof class_3222 sp && sp.name.equals(typed))
					return sp;
		throw new CommandSyntaxException("No player was found: " + typed);
	}
}
