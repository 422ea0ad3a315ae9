// Stand-in for Brigadier's dispatcher: parses a typed line word by word through the registered nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		LiteralArgumentBuilder<S> node = root;
		for (String word : input.trim().split(" +")) {
			// Takes the first child in registration order that accepts the word; Brigadier prefers
			// a matching literal over arguments.
			node = node.children.stream().filter(c -> c.accepts(word)).findFirst()
					.orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command at '" + word + "': " + input));
			context.arguments.put(node.name, word);
		}
		if (node.command == null)
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.command.run(context);
	}
}
