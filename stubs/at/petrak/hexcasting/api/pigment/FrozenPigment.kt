// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.pigment

import java.util.function.Supplier
import net.minecraft.*

data class FrozenPigment(val color: Int) {
	// Hex Casting builds this from the pigment's item and owner.
	val colorProvider get() = this
	fun getColor(time: Float, position: class_243) = color
	fun serializeToNBT() = class_2487().apply { method_10544("color", color.toLong()) }
	companion object {
		val DEFAULT = Supplier { FrozenPigment(0xFFFFFF) }
		fun fromNBT(tag: class_2487) = FrozenPigment(tag.method_10537("color").toInt())
	}
}
