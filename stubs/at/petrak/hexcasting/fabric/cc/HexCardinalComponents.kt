// Stand-in for Hex Casting.
package at.petrak.hexcasting.fabric.cc

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry

class HexCardinalComponents {
	/**
	 * Registers nothing, unlike Hex Casting's, which adds its components.
	 */
	fun registerEntityComponentFactories(registry: EntityComponentFactoryRegistry) {}
}
