// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.math

/**
 * Hex Casting's HexDir has six directions; only EAST is here.
 */
enum class HexDir { EAST }

data class HexPattern(val startDir: HexDir, val angles: String) {
	fun anglesSignature() = angles
	companion object {
		fun fromAngles(signature: String, startDir: HexDir) = HexPattern(startDir, signature)
	}
}
