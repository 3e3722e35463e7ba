// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.mishaps

import at.petrak.hexcasting.api.casting.iota.Iota

/**
 * Hex Casting's version is a Mishap taking a Component.
 */
class MishapInvalidIota(val perpetrator: Iota, reverseIdx: Int, expected: String) : Exception("$expected wanted at $reverseIdx, got $perpetrator")
