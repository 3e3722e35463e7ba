// Stand-in for Hex Casting.
package at.petrak.hexcasting.common.lib

import net.minecraft.class_3414

object HexSounds {
	val SCROLL_SCRIBBLE = class_3414()
}
