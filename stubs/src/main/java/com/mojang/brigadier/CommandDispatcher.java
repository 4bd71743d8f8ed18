// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher (host stand-in, see README).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree; parses a line along it and runs the command at its end. */
public class CommandDispatcher<S> {
    /** Error texts as Minecraft's chat shows them (brigadier's built-in exceptions, translated by the game). */
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    public static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, input, new CommandContextBuilder<>(source));
        String line = input.getString();
        if (parse.reader.canRead()) {
            if (parse.exceptions.size() == 1) throw parse.exceptions.values().iterator().next();
            if (parse.context.getNodes().isEmpty()) {
                throw new CommandSyntaxException(UNKNOWN_COMMAND, line, parse.reader.getCursor());
            }
            throw new CommandSyntaxException(UNKNOWN_ARGUMENT, line, parse.reader.getCursor());
        }
        Command<S> command = parse.context.getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, line, parse.reader.getCursor());
        }
        // Runs the single command and returns its value directly. Brigadier's execute also follows
        // redirects and forks and reports each result to a result consumer, and none of these
        // exist here.
        return command.run(parse.context.build(line));
    }

    private record Parse<S>(CommandContextBuilder<S> context, StringReader reader,
                            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(EXPECTED_SEPARATOR, reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            // Always descends into the child's own children when a separator and at least one more
            // character remain. Brigadier instead needs only one more character for a redirecting
            // node and continues at the redirect target.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new Parse<>(context, reader, new LinkedHashMap<>()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.<Parse<S>>comparingInt(p -> p.reader.canRead() ? 1 : 0)
                    .thenComparingInt(p -> p.exceptions.isEmpty() ? 0 : 1));
            return potentials.get(0);
        }
        return new Parse<>(contextSoFar, originalReader, errors);
    }
}
