// Stand-in for the maker's chat event.
package org.eu.net.pool.common_curses.client

object useChatEvent : ArrayList<() -> Boolean>() {
	fun register(listener: () -> Boolean) = add(listener)
}
