package com.tb.emoji;

/**
 * Replacement of the yykEmoji panel (com.tb.emoji, not served): one emoji of the panel; its
 * content is the Unicode text inserted into the input.
 */
public class Emoji {

    private final String content;

    public Emoji(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
