// Stand-in for Hex Casting.
package at.petrak.hexcasting.common.blocks.akashic

import net.minecraft.*

class BlockEntityAkashicBookshelf(var iotaTag: class_2487? = null) : class_2586()

class BlockAkashicBookshelf : class_2248(class_4970.class_2251.method_9637()) {
	fun method_9534(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965) = class_1269.field_5811
}
