// Stand-in for the maker's data generation helper.
package poollovernathan.fabric

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.future.asDeferred
import net.fabricmc.fabric.api.datagen.v1.*
import net.minecraft.*

class DataContext(generator: FabricDataGenerator) {
	val pack = generator.createPack()
	fun <T : class_2405> withRegistry(factory: (FabricDataOutput, Deferred<class_5455>) -> T) =
		pack.addProvider { output, registries -> factory(output, registries.asDeferred()) }
}
