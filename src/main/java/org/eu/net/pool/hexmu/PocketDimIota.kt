/*
 * Defines an iota that refers to a pocket dimension by its registry key, paired with the registry
 * manager it is looked up in and the PocketDimInfo describing it. serialize writes only the key
 * string and the info compound, and the companion's deserialize rebuilds the iota from those,
 * taking the manager from the world it is given. The companion also draws the chat label and a
 * colour from a phase value fixed once when the companion loads. allocate builds the world for the
 * key on the server thread and installs it in the server's world map, and does nothing if the key
 * already resolves.
 */
package org.eu.net.pool.hexmu

import at.petrak.hexcasting.api.casting.iota.Iota
import at.petrak.hexcasting.api.casting.iota.IotaType
import at.petrak.hexcasting.api.pigment.FrozenPigment
import at.petrak.hexcasting.api.utils.NBTHelper

import kotlin.math.sin

import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2520
import net.minecraft.class_2561
import net.minecraft.class_2780
import net.minecraft.class_2806
import net.minecraft.class_2960
import net.minecraft.class_27
import net.minecraft.class_3218
import net.minecraft.class_3949
import net.minecraft.class_5321
import net.minecraft.class_5455
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

data class PocketDimIota(
    val key: class_5321<class_1937>,
    val manager: class_5455,
    val info: PocketDimInfo) : Iota(Companion, key to info) {
    /**
     * Returns null, rather than throwing, when the tag is not a compound or its "key" string does
     * not parse as an identifier.
     */
    companion object : IotaType<PocketDimIota>() {
        override fun color() = FrozenPigment.DEFAULT.get().colorProvider.getColor(timeValue, class_243.field_1353)
        override fun deserialize(tag: class_2520, world: class_3218): PocketDimIota? {
            println("awawa")
            if (tag !is class_2487) return null
            val loc = class_2960.method_12829(tag.method_10558("key")) ?: return null
            val info = PocketDimInfo()
            println("mrrow :3")
            info.fromNBT(tag.method_10562("info"))
            println("mrrp")
            val regKey = class_5321.method_29179(class_7924.field_41223, loc)
            val manager = world.method_30349()
            return PocketDimIota(regKey, manager, info)
        }

        /**
         * Computed only once, when the companion loads, so the colour phase stays the same for the
         * whole session; as a sine it always lies between -1 and 1.
         */
        val timeValue: Float = sin(System.currentTimeMillis() / 10000.0).toFloat()

        override fun display(tag: class_2520): class_2561 {
            if (tag is class_2487)  {
                // Shows only the last six characters, so "hexmu:pocket_abcdef123" is labelled
                // "def123".
                val key = tag.method_10558("key").takeLast(6)
                val text = class_2561.method_43469("[Pocket %s]",
                    class_2561.method_43470(key).method_27694 { it.method_27704(class_2960("minecraft", "illageralt")) })
                val pigment = tag.method_10562("info").method_10562("pigment")
                if (!pigment.method_33133()) {
                    text.method_27694 { it.method_36139(FrozenPigment.fromNBT(
                        pigment
                    ).colorProvider.getColor(timeValue, class_243.field_1353)) }
                }
                return text
            }
            return class_2561.method_43470("[Pocket]")
        }
    }

    /**
     * True only while the key is present in the manager's registry.
     */
    override fun isTruthy() = manager.method_30530(class_7924.field_41223).method_35842(key)
    /**
     * Compares identifiers only, so two iotas with the same key but different info or managers
     * tolerate each other.
     */
    override fun toleratesOther(that: Iota) = that is PocketDimIota && this.key.method_29177() == that.key.method_29177()
    override fun serialize(): class_2487 {
        val tag = class_2487()
        tag.method_10582("key", key.method_29177().toString())
        NBTHelper.putCompound(tag, "info", info.toNBT())
        return tag
    }
    /**
     * Must be called on the server thread with a server implementing MinecraftServerDuck; both are
     * checked with require and throw otherwise.
     */
    fun allocate(server: MinecraftServer) {
        require(server.method_18854()) { "Pockets may only be allocated on the server thread" }
        require(server is MinecraftServerDuck) { "Server is not a duck." }
        val reg = manager.method_30530(class_7924.field_41223)
        if (reg.method_29107(key) == null) {
            val worldBorder = server.method_30002().method_8621()
            val serverLevelData = server.method_27728().method_27859()
            val world = class_3218(
                server,
                server.`hexmu$getExecutor`(),
                server.`hexmu$getSession`(),
                class_27(server.method_27728(), serverLevelData),
                key, manager.method_30530(class_7924.field_41224).method_10223(id("pocket")),
                object : class_3949 {
                    override fun method_17669(spawnPos: class_1923) {}
                    override fun method_17670(pos: class_1923, status: class_2806?) {}
                    override fun method_17675() {}
                    override fun method_17671() {}
                },
                false, info.worldSeed,
                listOf(), false, server.method_30002().method_52168()
            )
            worldBorder.method_11983(class_2780.class_3976(world.method_8621()))
            // Copies the existing map and passes the copy to the setter, instead of changing the
            // map in place.
            server.`hexmu$setWorlds`(server.`hexmu$getWorlds`().toMutableMap().also { it.put(key, world) })
            worldBorder.method_17905(serverLevelData.method_27422())
        }
    }
}
