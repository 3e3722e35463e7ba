// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.eval

import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.api.casting.iota.Iota
import net.minecraft.*

class CastingEnvironment(val world: class_3218, val castingEntity: class_1309?)

/**
 * Hex Casting's enum has more values, such as ERRORED.
 */
enum class ResolvedPatternType { EVALUATED, INVALID }

data class OperationResult(val newImage: CastingImage, val sideEffects: List<Any>, val newContinuation: SpellContinuation, val sound: Any?)

data class CastResult(
	val cast: Iota, val continuation: SpellContinuation, val newData: CastingImage?,
	val sideEffects: List<Any>, val resolutionType: ResolvedPatternType, val sound: Any?
)
