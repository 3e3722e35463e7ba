// Stand-in for Fabric Loader: boots Mixin, runs the entrypoints, then datagen or a console game.
package net.fabricmc.loader.impl.launch.knot

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.xplat.IXplatAbstractions
import com.google.gson.*
import com.llamalad7.mixinextras.MixinExtrasBootstrap
import dev.onyxstudios.cca.api.v3.entity.*
import dev.onyxstudios.cca.api.v3.world.*
import java.lang.instrument.ClassFileTransformer
import java.lang.reflect.Modifier
import java.nio.file.Path
import java.security.ProtectionDomain
import java.util.concurrent.CompletableFuture
import net.bytebuddy.agent.ByteBuddyAgent
import net.fabricmc.fabric.api.datagen.v1.*
import net.minecraft.*
import net.minecraft.server.MinecraftServer
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.mixin.*
import org.spongepowered.asm.mixin.transformer.*
import org.spongepowered.asm.service.*

object KnotClient {
	// Hex Casting's metadata, then each fabric.mod.json.
	val mods = (listOf("""{"entrypoints":{"cardinal-components-entity":["at.petrak.hexcasting.fabric.cc.HexCardinalComponents"]}}""") +
		javaClass.classLoader.getResources("fabric.mod.json").toList().map { it.readText() }).map { Gson().fromJson(it, JsonObject::class.java) }

	@JvmStatic
	fun main(args: Array<String>) {
		start()
		// Without the fabric-api.datagen property this starts a console loop on standard input,
		// where Fabric Loader's KnotClient launches the full game.
		if (System.getProperty("fabric-api.datagen") == null) return play()
		val output = Path.of(System.getProperty("fabric-api.datagen.output-dir"))
		val generator = FabricDataGenerator(FabricDataOutput(output), CompletableFuture.completedFuture(class_5455()))
		entrypoints("fabric-datagen", "onInitializeDataGenerator", generator)
		generator.run()
	}

	fun play() {
		val server = MinecraftServer()
		val vm = CastingVM(CastingImage(), CastingEnvironment(server.method_30002(), class_3222()))
		class_310.method_1551().field_1724 = class_746()
		val connection = class_634(server)
		for (line in generateSequence(::readLine)) {
			if (!line.startsWith("#")) connection.sendChatMessage(line) else try {
				val entry = IXplatAbstractions.INSTANCE.getActionRegistry().entries.values.first { it.prototype.anglesSignature() == line.drop(1) }
				vm.image = entry.action.operate(vm.env, vm.image, SpellContinuation()).newImage
				println("Stack: " + vm.image.stack.joinToString { it.type.display(it.serialize()).getString() })
			} catch (e: Exception) {
				println("Mishap: ${e.message}")
			}
		}
	}

	fun start() {
		MixinBootstrap.init()
		MixinExtrasBootstrap.init()
		mods.forEach { mod -> mod.getAsJsonArray("mixins")?.forEach { Mixins.addConfiguration(it.asString) } }
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT)
		MixinEnvironment::class.java.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase::class.java)
			.apply { isAccessible = true }.invoke(null, MixinEnvironment.Phase.DEFAULT)
		entrypoints("cardinal-components-entity", "registerEntityComponentFactories", EntityComponentFactoryRegistry)
		entrypoints("cardinal-components-world", "registerWorldComponentFactories", WorldComponentFactoryRegistry)
		entrypoints("main", "onInitialize")
		entrypoints("client", "onInitializeClient")
	}

	fun entrypoints(name: String, method: String, vararg args: Any) {
		for (mod in mods) for (entry in mod.getAsJsonObject("entrypoints")?.getAsJsonArray(name) ?: continue) {
			val (owner, member) = "${entry.asString}::$method".split("::")
			val type = Class.forName(owner)
			// Methods are found by name alone, so the first overload wins; Fabric Loader instead
			// casts each entry to its entrypoint interface type.
			val function = type.methods.first { it.name == member }
			function.invoke(if (Modifier.isStatic(function.modifiers)) null else type.getConstructor().newInstance(), *args)
		}
	}
}

// Mixin's service: reads classes and weaves them as they load.
class MixinService : MixinServiceAbstract(), IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {
	override fun getName() = "Knot"
	override fun isValid() = true
	override fun getClassProvider() = null
	override fun getBytecodeProvider() = this
	override fun getTransformerProvider() = null
	override fun getClassTracker() = null
	override fun getAuditTrail() = null
	override fun getPlatformAgents() = listOf<String>()
	override fun getPrimaryContainer() = ContainerHandleVirtual(name)
	override fun getResourceAsStream(name: String) = javaClass.classLoader.getResourceAsStream(name)
	override fun getClassNode(name: String) = getClassNode(name, true, 0)
	override fun getClassNode(name: String, runTransformers: Boolean) = getClassNode(name, runTransformers, 0)
	override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int) =
		ClassNode().also { ClassReader(getResourceAsStream(name.replace('.', '/') + ".class")).accept(it, readerFlags) }
	override fun offer(internal: IMixinInternal) {
		if (internal !is IMixinTransformerFactory) return
		transformer = internal.createTransformer()
		ByteBuddyAgent.install().addTransformer(this)
	}
	override fun transform(loader: ClassLoader?, name: String?, type: Class<*>?, domain: ProtectionDomain?, bytes: ByteArray) =
		if (name == null || !name.startsWith("net/minecraft/") && !name.startsWith("at/petrak/")) null else try {
			transformer.transformClass(MixinEnvironment.getDefaultEnvironment(), name.replace('/', '.'), bytes)
		} catch (e: Throwable) {
			// A weaving error is printed and the class loads unchanged; under Fabric Loader such
			// an error stops the launch.
			e.printStackTrace()
			null
		}
	data class Key(val name: String) : IPropertyKey
	override fun resolveKey(name: String) = Key(name)
	override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
	override fun setProperty(key: IPropertyKey, value: Any?) = properties.set(key, value)
	override fun <T> getProperty(key: IPropertyKey, defaultValue: T) = (properties[key] ?: defaultValue) as T
	override fun getPropertyString(key: IPropertyKey, defaultValue: String) = properties[key]?.toString() ?: defaultValue
	companion object {
		val properties = HashMap<IPropertyKey, Any?>()
		private lateinit var transformer: IMixinTransformer
	}
}
