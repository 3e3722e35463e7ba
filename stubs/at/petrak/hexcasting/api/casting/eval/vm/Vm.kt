// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.eval.vm

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment
import at.petrak.hexcasting.api.casting.iota.Iota

/**
 * Hex Casting's image also holds parenthesis and escape state.
 */
data class CastingImage(val stack: List<Iota> = listOf())

class CastingVM(var image: CastingImage, val env: CastingEnvironment)

class SpellContinuation(val frames: List<Iota> = listOf()) {
	fun pushFrame(frame: Iota) = SpellContinuation(frames + frame)
}
