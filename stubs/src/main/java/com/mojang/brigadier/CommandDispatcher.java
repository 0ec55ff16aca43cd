// Small replacement of brigadier's CommandDispatcher: parses space-separated words against the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Runs the input (with or without a leading slash) and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(words(withoutSlash(input)), source, args);
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** Returns the completions for the last (possibly empty) word of the input. */
    public List<String> suggest(String input, S source) {
        String text = withoutSlash(input);
        int cut = text.lastIndexOf(' ');
        String partial = text.substring(cut + 1);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node;
        try {
            node = walk(words(cut < 0 ? "" : text.substring(0, cut)), source, args);
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        String prefix = partial.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    out.add(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                try {
                    out.addAll(child.getSuggestions()
                            .getSuggestions(new CommandContext<>(source, new HashMap<>(args)), new SuggestionsBuilder(partial))
                            .join().texts());
                } catch (CommandSyntaxException e) {
                    // a provider that fails offers nothing
                }
            }
        }
        // Brigadier has no such method; its getCompletionSuggestions gives a future of Suggestions
        // with text ranges, where this returns plain strings, de-duplicated and sorted ignoring
        // case.
        return out.stream().distinct().sorted(Comparator.comparing((String s) -> s.toLowerCase(Locale.ROOT))).toList();
    }

    private CommandNode<S> walk(List<String> words, S source, Map<String, Object> args) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : words) {
            node = step(node, word, source, args);
        }
        return node;
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) {
                return child;
            }
        }
        CommandSyntaxException argError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) {
                continue;
            }
            try {
                args.put(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (argError == null) {
                    argError = e;
                }
            }
        }
        throw argError != null ? argError : new CommandSyntaxException(UNKNOWN);
    }

    /**
     * Brigadier itself treats a leading slash as an unknown command; here execute and suggest both
     * drop it.
     */
    private static String withoutSlash(String input) {
        return input.startsWith("/") ? input.substring(1) : input;
    }

    /**
     * Runs of whitespace and spaces at either end are ignored here, while brigadier expects
     * exactly one space between words.
     */
    private static List<String> words(String text) {
        String trimmed = text.strip();
        return trimmed.isEmpty() ? List.of() : Arrays.asList(trimmed.split("\\s+"));
    }
}
