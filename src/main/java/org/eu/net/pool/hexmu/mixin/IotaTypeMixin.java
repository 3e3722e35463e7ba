/*
 * Runs after IotaType's static serialize and deserializeIota, so annotation data passes through
 * iota NBT in both directions. Both hooks inject at RETURN, read the finished value from the
 * callback and never replace it. writeAnnotations receives the iota and the tag just built for it.
 * readAnnotations receives the source tag, the world and the iota just built.
 */
package org.eu.net.pool.hexmu.mixin;

import at.petrak.hexcasting.api.casting.iota.Iota;
import at.petrak.hexcasting.api.casting.iota.IotaType;

import net.minecraft.class_2487;
import net.minecraft.class_3218;

import org.eu.net.pool.hexmu.HexMuKt;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = IotaType.class, remap = false)
public class IotaTypeMixin {
    /** Serializing writes the annotations and deserializing reads them back. */
    @Inject(method = "serialize", at = @At("RETURN"))
    private static void serialize(Iota iota, CallbackInfoReturnable<class_2487> cir) {
        HexMuKt.writeAnnotations(iota, cir.getReturnValue());
    }

    @Inject(method = "deserializeIota", at = @At("RETURN"))
    private static void deserializeIota(class_2487 tag, class_3218 world, CallbackInfoReturnable<Iota> cir) {
        HexMuKt.readAnnotations(tag, world, cir.getReturnValue());
    }
}
