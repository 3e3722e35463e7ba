/*
 * Client-side hooks that read the local player's playerStateComponent to decide how chat behaves,
 * plus a data generation entry point. Each lookup goes through the current player, and copes with
 * there being no player.
 */
@file:Environment(EnvType.CLIENT)

package org.eu.net.pool.hexmu.client

import kotlinx.coroutines.future.asCompletableFuture

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator
import net.minecraft.class_310

import org.eu.net.pool.common_curses.client.useChatEvent
import org.eu.net.pool.hexmu.playerStateComponent
import org.eu.net.pool.hexmu.uwufy

import at.petrak.hexcasting.datagen.tag.HexActionTagProvider

import poollovernathan.fabric.DataContext

fun client() {
	useChatEvent.register {
		// Without a player or component the handler gets false.
		class_310.method_1551().field_1724?.getComponent(playerStateComponent)?.silence ?: false
	}
}

fun datagen(gen: FabricDataGenerator) {
	with(DataContext(gen)) {
		withRegistry { output, reg ->
			object : HexActionTagProvider(output, reg.asCompletableFuture()) {}
		}
	}
}
fun transformMessage(content: String): String {
	val player = class_310.method_1551().field_1724
	val state = player?.getComponent(playerStateComponent)
	// Returns the content unchanged when there is no player or component, or when uwuify is off.
	return if (state != null && state.uwuify) content.uwufy()
	       else content
}
