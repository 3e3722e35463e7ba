// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.iota

import at.petrak.hexcasting.api.casting.eval.*
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.api.casting.math.*
import net.minecraft.*

abstract class Iota(val type: IotaType<*>, payload: Any) {
	open fun isTruthy() = true
	open fun toleratesOther(that: Iota) = this == that
	abstract fun serialize(): class_2520
	// Returns no side effects or sound; Hex Casting's default adds an unescaped-value mishap and
	// the mishap sound.
	open fun execute(vm: CastingVM, world: class_3218, continuation: SpellContinuation) =
		CastResult(this, continuation, null, listOf(), ResolvedPatternType.INVALID, null)
	companion object {
		fun tolerates(yours: Iota, theirs: Iota) = yours.toleratesOther(theirs) || theirs.toleratesOther(yours)
	}
}

class NullIota : Iota(TYPE, Unit) {
	override fun isTruthy() = false
	override fun toleratesOther(that: Iota) = that is NullIota
	override fun serialize() = class_2487()
	companion object { val TYPE = type { _, _ -> NullIota() } }
}

data class DoubleIota(val double: Double) : Iota(TYPE, double) {
	/**
	 * Stored as a string here; Hex Casting stores a DoubleTag and compares doubles within a small
	 * tolerance.
	 */
	override fun serialize() = class_2487().apply { method_10582("double", "$double") }
	companion object { val TYPE = type { tag, _ -> DoubleIota(tag.method_10558("double").toDouble()) } }
}

data class ListIota(val list: List<Iota>) : Iota(TYPE, list) {
	override fun serialize() = class_2487().apply { list.forEachIndexed { i, iota -> method_10566("$i", IotaType.serialize(iota)) } }
	companion object {
		val TYPE = type { tag, world -> ListIota(tag.map.keys.indices.map { IotaType.deserializeIota(tag.method_10562("$it"), world) }) }
	}
}

data class PatternIota(val pattern: HexPattern) : Iota(TYPE, pattern) {
	override fun serialize() = class_2487().apply { method_10582("angles", pattern.anglesSignature()) }
	companion object { val TYPE = type { tag, _ -> PatternIota(HexPattern.fromAngles(tag.method_10558("angles"), HexDir.EAST)) } }
}

fun <T : Iota> type(read: (class_2487, class_3218?) -> T) = object : IotaType<T>() {
	override fun deserialize(tag: class_2520, world: class_3218?) = read(tag as class_2487, world)
	override fun display(tag: class_2520) = class_2561.method_43470("$tag")
	override fun color() = 0xFFFFFF
}
