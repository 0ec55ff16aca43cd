// Stand-in for Minecraft's HoverEvent: what is shown when the text is hovered.
package net.minecraft.network.chat;

public class HoverEvent {
    public static final class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>();

        private Action() {
        }
    }

    public <T> HoverEvent(Action<T> action, T value) {
    }
}
