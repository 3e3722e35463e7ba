// Stand-in for Cardinal Components API.
package dev.onyxstudios.cca.api.v3.world

import dev.onyxstudios.cca.api.v3.component.*
import net.minecraft.class_1937

object WorldComponentFactoryRegistry {
	val factories = mutableListOf<Pair<ComponentKey<*>, (class_1937) -> Component>>()
	fun <C : Component> register(key: ComponentKey<C>, factory: (class_1937) -> C) {
		factories += key to factory
	}
}
