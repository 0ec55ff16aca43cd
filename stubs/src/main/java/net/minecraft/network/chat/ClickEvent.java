// Stand-in for Minecraft's ClickEvent: a command run or put in the chat box when the text is clicked.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action {
        RUN_COMMAND("run"), SUGGEST_COMMAND("suggest");

        private final String mark;

        Action(String mark) {
            this.mark = mark;
        }
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    String mark() {
        return "<" + action.mark + ":" + value + ">";
    }
}
