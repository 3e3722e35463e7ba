// Stand-in for Cardinal Components API.
package dev.onyxstudios.cca.api.v3.component

import net.minecraft.*

interface Component {
	fun readFromNbt(tag: class_2487)
	fun writeToNbt(tag: class_2487)
}

open class ComponentProvider {
	val components = HashMap<ComponentKey<*>, Component>()
	fun <C : Component> getComponent(key: ComponentKey<C>) = components[key] as C?
}

data class ComponentKey<C : Component>(val id: class_2960) {
	fun get(provider: Any) = (provider as ComponentProvider).getComponent(this) ?: throw NoSuchElementException("$id")
	fun sync(provider: Any) {
		// Copies into the client player directly; the library sends a packet.
		val client = class_310.method_1551().field_1724 ?: return
		get(client).readFromNbt(class_2487().also(get(provider)::writeToNbt))
	}
}

object ComponentRegistry {
	fun <C : Component> getOrCreate(id: class_2960, type: Class<C>) = ComponentKey<C>(id)
}
