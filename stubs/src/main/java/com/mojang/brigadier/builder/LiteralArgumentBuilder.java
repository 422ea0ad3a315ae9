// Stand-in for Brigadier's literal node: matches the one word it is named after.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;

public class LiteralArgumentBuilder<S> {
	public final String name;
	public final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();
	public Command<S> command;

	protected LiteralArgumentBuilder(String name) {
		this.name = name;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
		children.add(child);
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}

	/**
	 * Brigadier's builders have no accepts method; the built nodes do the matching there.
	 */
	public boolean accepts(String word) {
		return word.equals(name);
	}
}
