// Stand-in for Hex Casting.
package at.petrak.hexcasting.common.casting.actions.eval

import at.petrak.hexcasting.api.casting.eval.*
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.api.casting.iota.Iota

object OpEval {
	/**
	 * Unlike Hex Casting, no FrameFinishEval or sound.
	 */
	fun exec(env: CastingEnvironment, image: CastingImage, continuation: SpellContinuation, newStack: MutableList<Iota>, iota: Iota) =
		OperationResult(image.copy(stack = newStack), listOf(), continuation.pushFrame(iota), null)
}
