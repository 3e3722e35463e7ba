/*
 * Exposes private server fields through MinecraftServerDuck, so code that casts the server to that
 * interface can read the executor and session and can read or replace the world map. Each shadow
 * binds to its server field by intermediary name.
 */
package org.eu.net.pool.hexmu.mixin;

import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.class_1937;
import net.minecraft.class_32;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.eu.net.pool.hexmu.MinecraftServerDuck;
import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin implements MinecraftServerDuck {
    @Shadow
    @Final
    public class_32.class_5143 field_23784;
    @Shadow
    @Final
    private Executor field_17200;
    @Shadow
    @Final
    @Mutable
    private Map<class_5321<class_1937>, class_3218> field_4589;

    @Override
    @NotNull
    public Executor hexmu$getExecutor() {
        return field_17200;
    }

    @Override
    public class_32.@NotNull class_5143 hexmu$getSession() {
        return field_23784;
    }

    @Override
    public Map<class_5321<class_1937>, class_3218> hexmu$getWorlds() {
        return field_4589;
    }

    /**
     * Swaps the whole map reference rather than editing entries, so anyone still holding the
     * previous map keeps seeing the old contents.
     */
    @Override
    public void hexmu$setWorlds(Map<class_5321<class_1937>, class_3218> worlds) {
        field_4589 = worlds;
    }
}
