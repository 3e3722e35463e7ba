// Stand-in for Minecraft's server.
package net.minecraft.server

import com.google.gson.JsonObject
import java.util.concurrent.Executor
import net.minecraft.*

class MinecraftServer {
	@JvmField val field_23784 = class_32.class_5143()
	@JvmField val field_17200 = Executor { it.run() }
	val registryAccess = class_5455()
	val receivedChat = mutableListOf<String>()
	val worldData = class_5219()
	val thread = Thread.currentThread()
	val overworld = class_5321.method_29179(class_7924.field_41223, class_2960("minecraft", "overworld"))
	// Holds only the overworld here; a real Minecraft server also holds the nether and end.
	@JvmField val field_4589: Map<class_5321<class_1937>, class_3218> = mapOf(overworld to class_3218(
		this, field_17200, field_23784, class_27(worldData, worldData), overworld, JsonObject(), object : class_3949 {}, false, 0, listOf(), false, class_8566()
	))
	fun method_18854() = Thread.currentThread() == thread
	fun method_30002() = field_4589[overworld]!!
	fun method_27728() = worldData
	fun receiveChat(message: String) { receivedChat += message; println("Server received: $message") }
}
