// Stand-in for Hex Casting's component initializer.
package at.petrak.hexcasting.fabric.cc

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry

class HexCardinalComponents {
    fun registerEntityComponentFactories(registry: EntityComponentFactoryRegistry) {}
}
