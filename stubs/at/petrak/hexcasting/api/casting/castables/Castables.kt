// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.castables

import at.petrak.hexcasting.api.casting.eval.*
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.api.casting.iota.Iota

interface Action {
	fun operate(env: CastingEnvironment, image: CastingImage, continuation: SpellContinuation): OperationResult
	companion object {
		fun makeConstantOp(x: Iota): Action = object : ConstMediaAction {
			override val argc = 0
			override fun execute(args: List<Iota>, env: CastingEnvironment) = listOf(x)
		}
	}
}

interface ConstMediaAction : Action {
	val argc: Int
	fun execute(args: List<Iota>, env: CastingEnvironment): List<Iota>
	override fun operate(env: CastingEnvironment, image: CastingImage, continuation: SpellContinuation): OperationResult {
		val stack = image.stack
		// A stack that is too short throws IllegalStateException here, where Hex Casting raises
		// its not-enough-arguments mishap.
		check(stack.size >= argc) { "Not enough iotas" }
		return OperationResult(image.copy(stack = stack.dropLast(argc) + execute(stack.takeLast(argc), env)), listOf(), continuation, null)
	}
}
