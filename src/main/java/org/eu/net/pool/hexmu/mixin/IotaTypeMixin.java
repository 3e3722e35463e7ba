package org.eu.net.pool.hexmu.mixin;

import java.util.ArrayList;
import java.util.List;

import at.petrak.hexcasting.api.casting.iota.*;

import net.minecraft.class_2487;
import net.minecraft.class_3218;

import org.eu.net.pool.hexmu.IotaDuck;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.*;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = IotaType.class, remap = false)
public class IotaTypeMixin {
    /**
     * Annotations are written as one list of keys, each followed by its value.
     */
    @Inject(method = "serialize", at = @At("RETURN"))
    private static void serialize(Iota iota, CallbackInfoReturnable<class_2487> cir) {
        List<Iota> pairs = new ArrayList<>();
        ((IotaDuck) iota).hexmu$getAnnotations().forEach((key, value) -> {
            pairs.add(key);
            pairs.add(value);
        });
        if (!pairs.isEmpty()) {
            cir.getReturnValue().method_10566("hexmu:annotations", IotaType.serialize(new ListIota(pairs)));
        }
    }

    @Inject(method = "deserializeIota", at = @At("RETURN"))
    private static void deserializeIota(class_2487 tag, class_3218 world, CallbackInfoReturnable<Iota> cir) {
        class_2487 annotations = tag.method_10562("hexmu:annotations");
        if (!annotations.method_33133() && IotaType.deserializeIota(annotations, world) instanceof ListIota pairs) {
            List<Iota> list = pairs.getList();
            for (int i = 0; i < list.size(); i += 2) {
                ((IotaDuck) cir.getReturnValue()).hexmu$getAnnotations().put(list.get(i), list.get(i + 1));
            }
        }
    }
}
