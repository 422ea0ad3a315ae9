// Stand-in for Brigadier's context: the source that typed the line and the words it gave by node.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
	private final S source;
	public final Map<String, String> arguments = new HashMap<>();

	public CommandContext(S source) {
		this.source = source;
	}

	public S getSource() {
		return source;
	}

	public String getArgument(String name) {
		// A missing name gives null; Brigadier throws IllegalArgumentException.
		return arguments.get(name);
	}
}
