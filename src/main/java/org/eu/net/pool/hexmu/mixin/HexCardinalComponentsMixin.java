/*
 * Adds this mod's entity components to Hex Casting's Fabric component setup. It injects at the
 * tail of that registration method, so Hex's own factories are registered first and initComponents
 * then receives the same registry.
 */
package org.eu.net.pool.hexmu.mixin;

import at.petrak.hexcasting.fabric.cc.HexCardinalComponents;

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;

import org.eu.net.pool.hexmu.HexMuKt;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HexCardinalComponents.class, remap = false)
public class HexCardinalComponentsMixin {
    @Inject(method = "registerEntityComponentFactories", at = @At("TAIL"))
    void registerEntityComponentFactories(EntityComponentFactoryRegistry registry, CallbackInfo ci) {
        HexMuKt.initComponents(registry);
    }
}
