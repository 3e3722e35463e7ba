/*
 * Runs only on the client and wraps the whole chat-send method of class_634. Every outgoing string
 * goes through transformMessage, and the original body receives the result instead of the typed
 * text.
 */
package org.eu.net.pool.hexmu.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_634;

import org.eu.net.pool.hexmu.client.HexMuClientKt;
import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPacketListenerMixin {
    @WrapMethod(method = "sendChatMessage")
    void sendChatMessage(String content, Operation<Void> original) {
        original.call(HexMuClientKt.transformMessage(content));
    }
}
