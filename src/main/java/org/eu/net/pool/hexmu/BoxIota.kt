/*
 * Wraps a compound tag as a Hexcasting iota whose saved form is that same tag, so saving and
 * loading give back the same data. The companion acts as the iota type: it rebuilds boxes from
 * tags, labels them for display and gives their colour.
 */
package org.eu.net.pool.hexmu

import at.petrak.hexcasting.api.casting.iota.Iota
import at.petrak.hexcasting.api.casting.iota.IotaType
import at.petrak.hexcasting.api.utils.blue
import net.minecraft.class_124
import net.minecraft.class_2487
import net.minecraft.class_2520
import net.minecraft.class_2561
import net.minecraft.class_3218

data class BoxIota(val data: class_2487) : Iota(Companion, data) {
    override fun isTruthy(): Boolean {
        // Every box counts as true, even one holding an empty tag.
        return true
    }

    /**
     * [BoxIota]s will only tolerate another [BoxIota] when they have the same data.
     */
    override fun toleratesOther(that: Iota): Boolean {
        return that is BoxIota && this.data == that.data
    }

    override fun serialize(): class_2487 {
        // Returns the held tag itself, so changes to it also change what is saved.
        return this.data
    }

    companion object : IotaType<BoxIota>() {

        /**
         * Shared box whose tag carries the pipebomb flag that display checks first.
         */
        val pipeBomb = BoxIota(class_2487().apply {
            method_10556("pipebomb", true)
        })

        override fun deserialize(tag: class_2520, world: class_3218?): BoxIota {
            // A tag of another kind is not rejected; it gives a box around a new empty tag.
            return BoxIota(if (tag is class_2487) tag else class_2487())
        }

        override fun display(tag: class_2520?): class_2561 {
            if (tag is class_2487) {
                if (tag.method_10577("pipebomb")) {
                    return class_2561.method_43471("Boxed Pipe Bomb").blue
                }
                // Reached only without the pipebomb flag; with no known type, display falls
                // through to plain Box.
                val type = getTypeFromTag(tag)
                if (type != null) {
                    return class_2561.method_43469("Boxed %s", type.typeName().method_27662())
                        .blue
                }
            }
            return class_2561.method_43471("Box").blue
        }

        override fun color(): Int {
            return class_124.field_1078.method_532()!!
        }
    }
}
