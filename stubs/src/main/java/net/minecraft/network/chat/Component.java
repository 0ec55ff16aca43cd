// Stand-in for Minecraft's Component: chat text, literal or translated from assets/*/lang/en_us.json.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    String getString();

    /** The text with each click event written after its part, e.g. {@code [X]<run:/cmd>}. */
    String toChatString();
}
