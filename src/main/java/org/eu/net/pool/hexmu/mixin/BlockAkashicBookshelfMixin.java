/*
 * Runs before the akashic bookshelf's use handler; when the clicked position holds a bookshelf
 * entity, it passes that shelf, the world, position, player, held stack and the cancellable
 * callback to HexMuKt.copyFromBookself, which can end the handler early with its own result.
 */
package org.eu.net.pool.hexmu.mixin;

import at.petrak.hexcasting.common.blocks.akashic.*;

import net.minecraft.*;

import org.eu.net.pool.hexmu.HexMuKt;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.*;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BlockAkashicBookshelf.class, remap = false)
public class BlockAkashicBookshelfMixin {
    /** Using the shelf with an iota holder copies the shelf's iota onto it. */
    @Inject(method = "method_9534", at = @At("HEAD"), cancellable = true)
    void use(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit,
             CallbackInfoReturnable<class_1269> cir) {
        // Otherwise the original handler runs untouched.
        if (world.method_8321(pos) instanceof BlockEntityAkashicBookshelf shelf) {
            HexMuKt.copyFromBookself(shelf, world, pos, player, player.method_5998(hand), cir);
        }
    }
}
