// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.utils

import net.minecraft.*

val class_2561.blue get() = method_27692(class_124.field_1078)

object NBTHelper {
	fun putCompound(tag: class_2487, key: String, value: class_2487) = tag.method_10566(key, value)
}
