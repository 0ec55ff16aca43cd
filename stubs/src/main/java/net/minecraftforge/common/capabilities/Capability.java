// Stand-in for Forge's Capability: an identity token for a kind of handler a block entity may expose.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    Capability() {
    }
}
