// Stand-in for Cardinal Components API.
package dev.onyxstudios.cca.api.v3.entity

import dev.onyxstudios.cca.api.v3.component.*
import net.minecraft.class_1657

enum class RespawnCopyStrategy { CHARACTER }

object EntityComponentFactoryRegistry {
	val players = mutableListOf<Pair<ComponentKey<*>, (class_1657) -> Component>>()
	fun <C : Component> registerForPlayers(key: ComponentKey<C>, factory: (class_1657) -> C, respawnStrategy: RespawnCopyStrategy) {
		// Ignores respawnStrategy, which the library applies on respawn.
		players += key to factory
	}
}
