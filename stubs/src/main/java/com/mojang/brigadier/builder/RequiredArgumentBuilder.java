// Stand-in for Brigadier's argument node: takes any one word, kept under the node's name.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S> extends LiteralArgumentBuilder<S> {
	public RequiredArgumentBuilder(String name) {
		super(name);
	}

	@Override
	public boolean accepts(String word) {
		return true;
	}
}
