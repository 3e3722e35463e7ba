// Stand-in for Hex Casting.
package at.petrak.hexcasting.xplat

import at.petrak.hexcasting.api.casting.ActionRegistryEntry
import at.petrak.hexcasting.api.casting.iota.*
import net.minecraft.*

class IXplatAbstractions {
	val actions = class_2378<ActionRegistryEntry>("action")
	val iotaTypes = class_2378<IotaType<*>>("iota_type").apply {
		// Only three types are registered here; Hex Casting registers all of its iota types.
		mapOf("double" to DoubleIota.TYPE, "list" to ListIota.TYPE, "pattern" to PatternIota.TYPE).forEach { (name, type) -> entries[class_2960("hexcasting", name)] = type }
	}
	fun getActionRegistry() = actions
	fun getIotaTypeRegistry() = iotaTypes
	companion object {
		@JvmField val INSTANCE = IXplatAbstractions()
	}
}
