/*
 * Boots the mod and tests its features end to end by running registered actions on stacks. Boot is
 * a JUnit launcher-session listener: it calls KnotClient.start when the session opens, which sets
 * up Mixin and runs the mod entrypoints before any test runs. JUnit builds a fresh HexMuTest for
 * each test, so every test gets a new server, overworld, server player, casting environment and
 * client player.
 */
package org.eu.net.pool.hexmu

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.api.casting.iota.*
import at.petrak.hexcasting.api.casting.mishaps.MishapInvalidIota
import at.petrak.hexcasting.common.blocks.akashic.*
import java.nio.file.Files
import java.util.concurrent.CompletableFuture.completedFuture
import net.fabricmc.fabric.api.datagen.v1.*
import net.fabricmc.loader.impl.launch.knot.KnotClient
import net.minecraft.*
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.platform.launcher.*

class Boot : LauncherSessionListener {
	override fun launcherSessionOpened(session: LauncherSession) = KnotClient.start()
}

class HexMuTest {
	private val server = MinecraftServer()
	private val world = server.method_30002()
	private val player = class_3222()
	private val env = CastingEnvironment(world, player)
	private val two = DoubleIota(2.0)
	/**
	 * ComponentKey.sync returns early when there is no client player, so one is installed here so
	 * that synced state can reach it.
	 */
	private val client = class_746().also { class_310.method_1551().field_1724 = it }

	private fun cast(name: String, vararg stack: Iota) =
		hexActions.method_10223(id(name))!!.action.operate(env, CastingImage(stack.toList()), SpellContinuation()).newImage.stack

	private fun chat(line: String): List<String> {
		class_634(server).sendChatMessage(line)
		// receivedChat holds every line received so far, which is why silence expects hi and again
		// in one list.
		return server.receivedChat
	}

	@Test
	fun init() {
		assertEquals(FillerBlock to MediaStrand, class_7923.field_41175.method_10223(id("filler")) to class_7923.field_41178.method_10223(id("iota")))
		assertEquals(12, hexActions.entries.keys.count { it.namespace == modid })
		assertSame(PocketDimIota, xplat.getIotaTypeRegistry().method_10223(id("pocket")))
	}

	@Test
	fun boxes() {
		val box = cast("box", two).single() as BoxIota
		assertEquals("Boxed hexcasting:double", BoxIota.display(box.data).getString())
		assertEquals(listOf(two), cast("unbox", box))
		assertEquals("Box", BoxIota.display(BoxIota.deserialize(object : class_2520 {}, world).data).getString())
		assertThrows(MishapInvalidIota::class.java) { cast("unbox", two) }
		// Unboxing the pipe bomb leaves nothing on the stack and, as the next line checks, takes
		// the player from 20 health to 10.
		assertEquals(listOf<Iota>(), cast("unbox", cast("pipebomb").single()))
		assertEquals(10f, player.health)
	}

	@Test
	fun annotations() {
		val annotated = cast("annotation/set", two, two, BoxIota.pipeBomb).single()
		assertEquals(listOf(BoxIota.pipeBomb), cast("annotation/get", annotated, two))
		val cleared = cast("annotation/set", annotated, two, NullIota()).single()
		assertTrue(cast("annotation/get", cleared, two).single() is NullIota)
	}

	@Test
	fun functor() {
		val result = cast("functor", two, BoxIota.pipeBomb).single().execute(CastingVM(CastingImage(), env), world, SpellContinuation())
		// The functor annotation diverts execution: instead of running 2, the pipe bomb is pushed
		// as the only continuation frame.
		assertEquals(listOf(BoxIota.pipeBomb), result.continuation.frames)
	}

	@Test
	fun silence() {
		chat("hi")
		cast("silence")
		chat("there")
		// Only hi and again arrive, so the line sent after silence never reaches the server.
		class_310.method_1551().field_1724 = null
		assertEquals(listOf("hi", "again"), chat("again"))
	}

	@Test
	fun uwuify() {
		cast("uwuify")
		assertEquals(listOf("h-hewwowo ^w^"), chat("hello"))
		assertFalse('\\' in "\$Ab".uwufy())
	}

	@Test
	fun inscription() {
		player.mainHand = class_1799(MediaStrand)
		cast("inscribe", BoxIota.pipeBomb)
		assertEquals(listOf(BoxIota.pipeBomb), cast("inscription"))
	}

	@Test
	fun substring() {
		val list = ListIota(listOf(two, BoxIota.pipeBomb, two))
		// [pipe bomb, 2] starts at index 1 of [2, pipe bomb, 2], while [2, 2] never appears,
		// giving -1.
		assertEquals(listOf(DoubleIota(1.0)), cast("substring", list, ListIota(listOf(BoxIota.pipeBomb, two))))
		assertEquals(listOf(DoubleIota(-1.0)), cast("substring", list, ListIota(listOf(two, two))))
	}

	@Test
	fun pocket() {
		val key = class_5321.method_29179(class_7924.field_41223, id("pocket_ab12cd"))
		val pocket = PocketDimIota(key, server.registryAccess, PocketDimInfo(42))
		assertTrue(pocket.toleratesOther(IotaType.deserializeIota(IotaType.serialize(pocket), world)))
		assertEquals("[Pocket ab12cd]", PocketDimIota.display(pocket.serialize()).getString())
		// "Not An Id" fails identifier parsing, so deserialize yields null rather than a pocket.
		assertNull(PocketDimIota.deserialize(class_2487().apply { method_10582("key", "Not An Id") }, world))
		pocket.allocate(server)
		assertTrue(pocket.isTruthy() && key in (server as MinecraftServerDuck).`hexmu$getWorlds`())
	}

	@Test
	fun components() {
		assertNotNull(player.getComponent(playerStateComponent))
		assertNotNull(world.getComponent(pocketDataComponent))
	}

	@Test
	fun bookshelf() {
		val shelf = BlockEntityAkashicBookshelf(IotaType.serialize(two))
		val pos = class_2338(0, 0, 0)
		world.blockEntities[pos] = shelf
		player.mainHand = class_1799(MediaStrand)
		fun use() = BlockAkashicBookshelf().method_9534(class_2680(), world, pos, player, class_1268.field_5808, class_3965())
		// With a tag on the shelf, use succeeds and the strand in hand gets the same tag; once the
		// tag is cleared, use returns a different result.
		assertEquals(class_1269.field_5812, use())
		assertEquals(shelf.iotaTag, MediaStrand.readIotaTag(player.mainHand))
		shelf.iotaTag = null
		assertEquals(class_1269.field_5814, use())
	}

	@Test
	fun scripts() {
		// list.size() + 1 comes back as the Double 4.0, whereas 1 + 2 through the reader overload
		// comes back as the Int 3.
		assertEquals(4.0, compileJS("list.size() + 1").execWithGlobals(mapOf("list" to listOf(1, 2, 3))))
		assertEquals(3, compileJS("1 + 2".reader()).execWithGlobals(mapOf()))
	}

	@Test
	fun datagen() {
		val dir = Files.createTempDirectory("datagen")
		val generator = FabricDataGenerator(FabricDataOutput(dir), completedFuture(class_5455()))
		KnotClient.entrypoints("fabric-datagen", "onInitializeDataGenerator", generator)
		generator.run()
		assertTrue(Files.exists(dir.resolve("data/hexcasting/tags/action/per_world_pattern.json")))
	}
}
