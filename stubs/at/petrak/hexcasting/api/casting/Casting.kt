// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting

import at.petrak.hexcasting.api.casting.castables.Action
import at.petrak.hexcasting.api.casting.iota.*
import at.petrak.hexcasting.api.casting.math.HexPattern

data class ActionRegistryEntry(val prototype: HexPattern, val action: Action)

fun Iota?.orNull() = this ?: NullIota()
