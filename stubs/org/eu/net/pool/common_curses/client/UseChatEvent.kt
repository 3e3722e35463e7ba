// Stand-in for the maker's chat event: its listeners answer whether to block a message.
package org.eu.net.pool.common_curses.client

object useChatEvent {
    private val listeners = mutableListOf<() -> Boolean>()

    fun register(listener: () -> Boolean) { listeners += listener }
    fun blocks() = listeners.any { it() }
}
