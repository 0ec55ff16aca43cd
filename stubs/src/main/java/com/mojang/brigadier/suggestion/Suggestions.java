// Small replacement of brigadier's Suggestions: the completion texts.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> texts;

    public Suggestions(List<String> texts) {
        this.texts = List.copyOf(texts);
    }

    public List<String> texts() {
        return texts;
    }
}
