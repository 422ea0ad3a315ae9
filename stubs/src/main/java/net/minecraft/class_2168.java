// Stand-in for Minecraft's command source: a player (none for the console), a name and a permission level.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final String name;
	private final class_3222 player;
	private final int level;
	public final MinecraftServer server;

	public class_2168(String name, class_3222 player, int level, MinecraftServer server) {
		this.name = name;
		this.player = player;
		this.level = level;
		this.server = server;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null)
			throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}

	public boolean method_9259(int required) { return level >= required; }
	public String method_9214() { return name; }
	public void method_9213(class_2561 text) { send(text); }
	/**
	 * The broadcast flag is ignored here; Minecraft also relays such feedback to operators when it
	 * is true.
	 */
	public void method_9226(Supplier<class_2561> text, boolean broadcast) { send(text.get()); }

	private void send(class_2561 text) {
		if (player != null)
			player.method_7353(text, false);
		else
			System.out.println("  " + name + " <- " + text.getString());
	}
}
