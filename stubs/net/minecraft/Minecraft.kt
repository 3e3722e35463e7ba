// Stand-in for Minecraft 1.20.1 (intermediary names). Data-driven entries come from data/<ns>/<registry>/.
package net.minecraft

import com.google.gson.*
import dev.onyxstudios.cca.api.v3.component.ComponentProvider
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry
import dev.onyxstudios.cca.api.v3.world.WorldComponentFactoryRegistry
import java.util.concurrent.*
import java.util.function.UnaryOperator
import net.minecraft.server.MinecraftServer
import org.eu.net.pool.common_curses.client.useChatEvent

interface class_2520
data class class_2487(val map: HashMap<String, Any> = HashMap()) : class_2520 {
	fun method_10566(key: String, value: class_2520) { map[key] = value }
	fun method_10556(key: String, value: Boolean) { map[key] = value }
	fun method_10582(key: String, value: String) { map[key] = value }
	fun method_10544(key: String, value: Long) { map[key] = value }
	fun method_10580(key: String) = map[key] as? class_2520
	fun method_10577(key: String) = map[key] == true
	fun method_10558(key: String) = map[key] as? String ?: ""
	fun method_10537(key: String) = map[key] as? Long ?: 0L
	fun method_10562(key: String) = map[key] as? class_2487 ?: class_2487()
	fun method_33133() = map.isEmpty()
}

class class_2561(val text: String) {
	var style = class_2583()
	fun getString() = text
	fun method_27662() = class_2561(text)
	fun method_27694(op: UnaryOperator<class_2583>) = apply { style = op.apply(style) }
	fun method_27692(format: class_124) = method_27694 { it.method_36139(format.method_532()!!) }
	companion object {
		fun method_43470(text: String) = class_2561(text)
		/**
		 * These keep the key as their text, and the form with arguments runs String.format on the
		 * key; Minecraft looks the key up in the loaded language instead.
		 */
		fun method_43471(key: String) = class_2561(key)
		fun method_43469(key: String, vararg args: Any) = class_2561(key.format(*args.map { (it as? class_2561)?.text ?: it }.toTypedArray()))
	}
}
class class_2583 {
	fun method_27704(font: class_2960) = this
	/**
	 * Both return the style unchanged, so fonts and colors are lost; Minecraft's Style returns a
	 * new style carrying them.
	 */
	fun method_36139(color: Int) = this
}
enum class class_124(val color: Int?) { field_1078(0x5555FF); fun method_532() = color }

data class class_2960(val namespace: String, val path: String) {
	override fun toString() = "$namespace:$path"
	companion object {
		fun method_12829(text: String) = Regex("(?:([a-z0-9_.-]+):)?([a-z0-9_./-]+)").matchEntire(text)
			?.run { class_2960(groupValues[1].ifEmpty { "minecraft" }, groupValues[2]) }
	}
}
data class class_5321<T>(val registry: class_2960, val location: class_2960) {
	fun method_29177() = location
	companion object {
		fun <T> method_29179(registry: class_5321<out class_2378<T>>, location: class_2960) = class_5321<T>(registry.location, location)
	}
}
class class_2378<T>(val folder: String) {
	val entries = LinkedHashMap<class_2960, T>()
	fun method_10223(id: class_2960): T? = entries[id] ?: javaClass.getResource("/data/${id.namespace}/$folder/${id.path}.json")
		?.let { Gson().fromJson(it.readText(), JsonObject::class.java) as T }?.also { entries[id] = it }
	fun method_29107(key: class_5321<T>) = method_10223(key.location)
	fun method_35842(key: class_5321<T>) = method_29107(key) != null
	fun method_10221(value: T) = entries.entries.firstOrNull { it.value == value }?.key
	companion object {
		fun <V, T : V> method_10230(registry: class_2378<V>, id: class_2960, value: T): T = value.also { registry.entries[id] = it }
	}
}
object class_7923 {
	val field_41175 = class_2378<class_2248>("block")
	val field_41178 = class_2378<class_1792>("item")
}
object class_7924 {
	val field_42534 = key<class_8110>("damage_type")
	val field_41223 = key<class_1937>("level")
	val field_41224 = key<class_5363>("dimension")
	fun <T> key(name: String) = class_5321<class_2378<T>>(class_2960("minecraft", "root"), class_2960("minecraft", name))
}
class class_5455 {
	val registries = HashMap<class_5321<*>, class_2378<*>>()
	fun <T> method_30530(key: class_5321<out class_2378<T>>) = registries.getOrPut(key) { class_2378<T>(key.location.path) } as class_2378<T>
}
typealias class_5363 = JsonObject
typealias class_8110 = JsonObject
class class_1282(type: class_8110)
class class_8109(val registries: class_5455) {
	fun method_48795(key: class_5321<class_8110>) = class_1282(registries.method_30530(class_7924.field_42534).method_29107(key)!!)
}

abstract class class_1937 : ComponentProvider() {
	@JvmField var field_9236 = false
	val blockEntities = HashMap<class_2338, class_2586>()
	abstract fun method_30349(): class_5455
	fun method_8321(pos: class_2338) = blockEntities[pos]
	fun method_48963() = class_8109(method_30349())
	/**
	 * Plays nothing here; in Minecraft this plays the sound at the position for nearby players.
	 */
	fun method_8396(player: class_1657?, pos: class_2338, sound: class_3414, source: class_3419, volume: Float, pitch: Float) {}
	init { WorldComponentFactoryRegistry.factories.forEach { (key, factory) -> components[key] = factory(this) } }
}
class class_3218(
	val server: MinecraftServer, executor: Executor, session: class_32.class_5143, data: class_27, key: class_5321<class_1937>,
	stem: class_5363?, listener: class_3949, debug: Boolean, seed: Long, spawners: List<Any>, tickTime: Boolean, val sequences: class_8566
) : class_1937() {
	val stem = stem!!
	val border = class_2784()
	/**
	 * Each new world registers itself under its key in the level registry; Minecraft keeps worlds
	 * in the server's world map instead.
	 */
	init { class_2378.method_10230(method_30349().method_30530(class_7924.field_41223), key.location, this) }
	override fun method_30349() = server.registryAccess
	fun method_8621() = border
	fun method_52168() = sequences
}
class class_2784 {
	val listeners = mutableListOf<class_2780>()
	fun method_11983(listener: class_2780) = listeners.add(listener)
	fun method_17905(settings: class_5200) = listeners.forEach { it.onChange(settings) }
	class class_5200
}
fun interface class_2780 {
	fun onChange(settings: class_2784.class_5200)
	class class_3976(val border: class_2784) : class_2780 { override fun onChange(settings: class_2784.class_5200) = border.method_17905(settings) }
}
open class class_5268 { fun method_27422() = class_2784.class_5200() }
class class_5219 : class_5268() { fun method_27859() = this }
class class_27(worldData: class_5219, levelData: class_5268)
interface class_3949 {
	fun method_17669(spawnPos: class_1923) {}
	fun method_17670(pos: class_1923, status: class_2806?) {}
	fun method_17675() {}
	fun method_17671() {}
}
class class_32 { class class_5143 }
class class_1923
class class_2806
class class_8566
class class_243 { companion object { val field_1353 = class_243() } }

open class class_1309 : ComponentProvider() {
	var health = 20f
	var mainHand = class_1799(class_1792())
	fun method_6047() = mainHand
	/**
	 * Always succeeds and subtracts the full amount, unlike Minecraft, which can refuse damage and
	 * reduces it by armor and effects.
	 */
	fun method_5643(source: class_1282, amount: Float) = true.also { health -= amount }
}
open class class_1657 : class_1309() {
	/**
	 * Ignores the hand argument and returns the main-hand stack; Minecraft returns the off-hand
	 * stack for the off hand.
	 */
	fun method_5998(hand: class_1268) = mainHand
	init { EntityComponentFactoryRegistry.players.forEach { (key, factory) -> components[key] = factory(this) } }
}
class class_3222 : class_1657()
class class_746 : class_1657()
enum class class_1268 { field_5808 }
open class class_1792
class class_1799(val item: class_1792) {
	var tag: class_2487? = null
	fun method_7909() = item
	fun method_7969() = tag
	fun method_7948() = tag ?: class_2487().also { tag = it }
}
open class class_4970(properties: class_2251) { class class_2251 { companion object { fun method_9637() = class_2251() } } }
open class class_2248(properties: class_4970.class_2251) : class_4970(properties)
open class class_2586
class class_2680
class class_3965
data class class_2338(val x: Int, val y: Int, val z: Int)
enum class class_1269 { field_5812, field_5811, field_5814 }
class class_3414
enum class class_3419 { field_15245 }

class class_310 {
	var field_1724: class_746? = null
	companion object { val instance = class_310(); fun method_1551() = instance }
}
class class_634(val server: MinecraftServer) {
	fun sendChatMessage(message: String) = if (useChatEvent.any { it() }) println("Chat blocked: $message") else server.receiveChat(message)
}
interface class_2405 { fun method_10319(): CompletableFuture<*> }
