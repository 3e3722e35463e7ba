// Stand-in for the Minecraft client: a line of input casts a pattern ("#" and its angles) or is chat.
package net.minecraft.client.main

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment
import at.petrak.hexcasting.api.casting.eval.vm.*
import at.petrak.hexcasting.xplat.IXplatAbstractions
import net.minecraft.*
import net.minecraft.server.MinecraftServer

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = MinecraftServer()
        val vm = CastingVM(CastingImage(), CastingEnvironment(server.method_30002(), class_3222()))
        class_310.method_1551().field_1724 = class_746()
        val connection = class_634(server)
        for (line in generateSequence(::readLine)) {
            if (!line.startsWith("#")) {
                connection.sendChatMessage(line)
                continue
            }
            val entry = IXplatAbstractions.INSTANCE.getActionRegistry().entries.values.find { it.prototype.anglesSignature() == line.drop(1) }
            try {
                vm.image = entry!!.action.operate(vm.env, vm.image, SpellContinuation()).newImage
            } catch (e: Exception) {
                println("Mishap: ${e.message ?: "no action has that pattern"}")
            }
            println("Stack: " + vm.image.stack.joinToString { it.type.display(it.serialize()).getString() })
        }
    }
}
