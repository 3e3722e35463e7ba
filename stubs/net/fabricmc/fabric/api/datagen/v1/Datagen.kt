// Stand-in for Fabric API's data generator.
package net.fabricmc.fabric.api.datagen.v1

import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import net.minecraft.*

class FabricDataOutput(val path: Path)

class FabricDataGenerator(val output: FabricDataOutput, val registries: CompletableFuture<class_5455>) {
	val providers = mutableListOf<class_2405>()
	// Returns the generator itself; Fabric API returns a separate Pack.
	fun createPack() = this
	fun <T : class_2405> addProvider(factory: (FabricDataOutput, CompletableFuture<class_5455>) -> T) = factory(output, registries).also { providers += it }
	fun run() = providers.forEach { it.method_10319().join() }
}
