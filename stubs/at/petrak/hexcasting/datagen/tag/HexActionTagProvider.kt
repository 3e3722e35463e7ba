// Stand-in for Hex Casting.
package at.petrak.hexcasting.datagen.tag

import java.util.concurrent.CompletableFuture
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.minecraft.*

open class HexActionTagProvider(val output: FabricDataOutput, val registries: CompletableFuture<class_5455>) : class_2405 {
	override fun method_10319() = registries.thenAccept {
		// Empty here; Hex Casting lists its per-world patterns.
		output.path.resolve("data/hexcasting/tags/action/per_world_pattern.json").toFile()
			.apply { parentFile.mkdirs() }.writeText("{\"values\":[]}")
	}
}
