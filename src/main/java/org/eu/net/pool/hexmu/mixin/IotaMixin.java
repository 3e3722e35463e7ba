/*
 * Gives every iota its own map from iota keys to iota values, reachable through IotaDuck, and
 * hooks execution. Before an iota's own execute body runs, the map is looked up with a pattern
 * iota built from the functor pattern. If an entry exists, HexMuKt.invokeWithFunctor supplies the
 * cast result, and setting it on the cancellable callback skips the original body.
 */
package org.eu.net.pool.hexmu.mixin;

import java.util.HashMap;
import java.util.Map;

import at.petrak.hexcasting.api.casting.eval.CastResult;
import at.petrak.hexcasting.api.casting.eval.vm.*;
import at.petrak.hexcasting.api.casting.iota.*;

import net.minecraft.class_3218;

import org.eu.net.pool.hexmu.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.injection.*;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Iota.class, remap = false)
public abstract class IotaMixin implements IotaDuck {
    @Unique
    private final Map<Iota, Iota> hexmu$annotations = new HashMap<>();

    @Override
    public Map<Iota, Iota> hexmu$getAnnotations() {
        // The live map is returned, so edits through the duck change this iota.
        return hexmu$annotations;
    }

    /** An iota annotated with a functor runs the functor instead of itself. */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    void execute(CastingVM vm, class_3218 world, SpellContinuation cont, CallbackInfoReturnable<CastResult> cir) {
        Iota functor = hexmu$annotations.get(new PatternIota(Patterns.INSTANCE.getFunctor()));
        // With no functor entry, the iota's own execute runs as usual.
        if (functor != null) {
            cir.setReturnValue(HexMuKt.invokeWithFunctor(vm, world, cont, functor));
        }
    }
}
