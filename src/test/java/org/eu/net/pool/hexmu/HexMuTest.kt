package org.eu.net.pool.hexmu

import at.petrak.hexcasting.api.casting.eval.*
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.api.casting.iota.*
import at.petrak.hexcasting.api.casting.mishaps.MishapInvalidIota
import at.petrak.hexcasting.api.item.IotaHolderItem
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

/** Boots the mixins and runs the entrypoints, as the loader does, before a test class loads. */
class Boot : LauncherSessionListener {
    override fun launcherSessionOpened(session: LauncherSession) = KnotClient.start()
}

class HexMuTest {
    private val server = MinecraftServer()
    private val world = server.method_30002()
    private val player = class_3222()
    private val env = CastingEnvironment(world, player)

    private fun cast(name: String, vararg stack: Iota) =
        hexActions.method_10223(id(name))!!.action.operate(env, CastingImage(stack.toList()), SpellContinuation()).newImage.stack

    private fun num(value: Int) = DoubleIota(value.toDouble())
    private fun list(vararg values: Int) = ListIota(values.map(::num))

    private fun chat(line: String, client: class_746?): List<String> {
        class_310.method_1551().field_1724 = client
        class_634(server).sendChatMessage(line)
        return server.receivedChat
    }

    @Test
    fun init() {
        assertSame(FillerBlock, class_7923.field_41175.method_10223(id("filler")))
        assertSame(MediaStrand, class_7923.field_41178.method_10223(id("iota")))
        assertEquals(12, hexActions.entries.keys.count { it.namespace == modid })
        assertSame(PocketDimIota, xplat.getIotaTypeRegistry().method_10223(id("pocket")))
    }

    @Test
    fun boxes() {
        val box = cast("box", num(2)).single() as BoxIota
        assertEquals("Boxed hexcasting:double", BoxIota.display(box.data).getString())
        assertEquals(listOf(num(2)), cast("unbox", IotaType.deserializeIota(IotaType.serialize(box), world)))
        assertEquals("Box", BoxIota.display(BoxIota.deserialize(object : class_2520 {}, world).data).getString())
        assertThrows(MishapInvalidIota::class.java) { cast("unbox", num(1)) }
        assertEquals(listOf<Iota>(), cast("unbox", cast("pipebomb").single()))
        assertEquals(10f, player.health)
    }

    @Test
    fun annotations() {
        val annotated = cast("annotation/set", num(1), num(7), list(1)).single()
        assertEquals(listOf(list(1)), cast("annotation/get", annotated, num(7)))
        val cleared = cast("annotation/set", annotated, num(7), NullIota()).single()
        assertTrue(cast("annotation/get", cleared, num(7)).single() is NullIota)
    }

    @Test
    fun functor() {
        val result = cast("functor", num(1), list(5)).single().execute(CastingVM(CastingImage(), env), world, SpellContinuation())
        assertEquals(ResolvedPatternType.EVALUATED to listOf(list(5)), result.resolutionType to result.continuation.frames)
    }

    @Test
    fun silence() {
        val client = class_746()
        chat("hi", client)
        cast("silence")
        chat("there", client)
        cast("unsilence")
        chat("back", client)
        cast("silence")
        assertEquals(listOf("hi", "back", "again"), chat("again", null))
    }

    @Test
    fun uwuify() {
        chat("hi", class_746())
        cast("uwuify")
        assertEquals(listOf("hi", "h-hewwowo ^w^"), chat("hello", class_310.method_1551().field_1724))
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
        assertEquals(listOf(num(1)), cast("substring", list(1, 2, 3, 2, 3), list(2, 3)))
        assertEquals(listOf(num(-1)), cast("substring", list(1, 2), list(2, 3)))
    }

    @Test
    fun pocket() {
        val key = class_5321.method_29179(class_7924.field_41223, id("pocket_ab12cd"))
        val pocket = PocketDimIota(key, server.registryAccess, PocketDimInfo(42))
        val copy = IotaType.deserializeIota(IotaType.serialize(pocket), world) as PocketDimIota
        assertTrue(copy.toleratesOther(pocket) && copy.info.worldSeed == 42L && !pocket.isTruthy())
        assertEquals("[Pocket ab12cd]", PocketDimIota.display(pocket.serialize()).getString())
        assertNull(PocketDimIota.deserialize(class_2487().apply { method_10582("key", "Not An Id") }, world))
        pocket.allocate(server)
        assertEquals(42L, (server as MinecraftServerDuck).`hexmu$getWorlds`()[key]!!.seed)
    }

    @Test
    fun components() {
        assertNotNull(player.getComponent(playerStateComponent))
        assertNotNull(world.getComponent(pocketDataComponent))
    }

    @Test
    fun bookshelf() {
        val shelf = BlockEntityAkashicBookshelf(IotaType.serialize(num(4)))
        world.blockEntities[class_2338(0, 0, 0)] = shelf
        fun use(item: class_1792): class_1269 {
            player.mainHand = class_1799(item)
            return BlockAkashicBookshelf().method_9534(class_2680(), world, class_2338(0, 0, 0), player, class_1268.field_5808, class_3965())
        }
        assertEquals(class_1269.field_5812, use(MediaStrand))
        assertEquals(shelf.iotaTag, MediaStrand.readIotaTag(player.mainHand))
        assertEquals(class_1269.field_5814, use(object : class_1792(), IotaHolderItem by MediaStrand {
            override fun writeable(stack: class_1799) = false
        }))
        shelf.iotaTag = null
        assertEquals(class_1269.field_5814, use(MediaStrand))
    }

    @Test
    fun scripts() {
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
