// Stand-in for brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (host stand-in, see README).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

/** A command that could not be parsed or run; the message is what the chat shows. */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** Host convenience: a plain text message. */
    public CommandSyntaxException(String message) {
        this(new LiteralMessage(message));
    }

    /** Host convenience: a plain text message with the input and the cursor where it failed. */
    public CommandSyntaxException(String message, String input, int cursor) {
        this(new LiteralMessage(message), input, cursor);
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        if (context != null) text += " at position " + cursor + ": " + context;
        return text;
    }

    public Message getRawMessage() { return message; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        StringBuilder builder = new StringBuilder();
        int c = Math.min(input.length(), cursor);
        if (c > CONTEXT_AMOUNT) builder.append("...");
        builder.append(input, Math.max(0, c - CONTEXT_AMOUNT), c);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
