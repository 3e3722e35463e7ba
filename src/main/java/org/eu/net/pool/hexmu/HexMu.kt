/*
 * Adds features to the Hex Casting mod: `init` registers a block, an item, two iota types and a
 * set of casting actions. The annotation actions read and write a per-iota map reached through
 * `IotaDuck`, and that map is saved as one flat key/value list. Per-player flags and per-world
 * pocket data live in components that are looked up lazily on first use. A shared Rhino `Context`
 * compiles and runs JavaScript with injected globals. Most actions come from `Actions.action`,
 * which shares argument checks, and `changeState` edits `PlayerState` and then syncs it.
 */
package org.eu.net.pool.hexmu

import at.petrak.hexcasting.api.casting.ActionRegistryEntry
import at.petrak.hexcasting.api.casting.castables.Action
import at.petrak.hexcasting.api.casting.castables.ConstMediaAction
import at.petrak.hexcasting.api.casting.eval.CastResult
import at.petrak.hexcasting.api.casting.eval.CastingEnvironment
import at.petrak.hexcasting.api.casting.eval.ResolvedPatternType
import at.petrak.hexcasting.api.casting.eval.vm.CastingVM
import at.petrak.hexcasting.api.casting.eval.vm.SpellContinuation
import at.petrak.hexcasting.api.casting.iota.DoubleIota
import at.petrak.hexcasting.api.casting.iota.Iota
import at.petrak.hexcasting.api.casting.iota.IotaType
import at.petrak.hexcasting.api.casting.iota.ListIota
import at.petrak.hexcasting.api.casting.iota.NullIota
import at.petrak.hexcasting.api.casting.iota.PatternIota
import at.petrak.hexcasting.api.casting.math.HexDir
import at.petrak.hexcasting.api.casting.math.HexPattern
import at.petrak.hexcasting.api.casting.mishaps.MishapInvalidIota
import at.petrak.hexcasting.api.casting.orNull
import at.petrak.hexcasting.api.item.IotaHolderItem
import at.petrak.hexcasting.api.pigment.FrozenPigment
import at.petrak.hexcasting.api.utils.NBTHelper
import at.petrak.hexcasting.common.blocks.akashic.BlockEntityAkashicBookshelf
import at.petrak.hexcasting.common.casting.actions.eval.OpEval
import at.petrak.hexcasting.common.lib.HexSounds
import at.petrak.hexcasting.xplat.IXplatAbstractions

import dev.onyxstudios.cca.api.v3.component.Component
import dev.onyxstudios.cca.api.v3.component.ComponentKey
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry
import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy
import dev.onyxstudios.cca.api.v3.world.WorldComponentFactoryRegistry

import java.io.Reader
import java.util.concurrent.Executor

import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_32
import net.minecraft.class_3218
import net.minecraft.class_3419
import net.minecraft.class_4970
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_8110

import org.mozilla.javascript.Context
import org.mozilla.javascript.Script
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.WrapFactory
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

const val modid = "hexmu"
val xplat: IXplatAbstractions = IXplatAbstractions.INSTANCE
val hexActions = xplat.getActionRegistry()
/**
 * `uwufy` picks its closing phrase by original length modulo the array size of 11, so a
 * 5-character input gets index 5, `^w^`.
 */
private val UWUFY_PHRASES = arrayOf(
    "UwU",
    "owo",
    "OwO",
    "uwu",
    ">w<",
    "^w^",
    ":3",
    "^-^",
    "^_^",
    "^w^",
    ":3"
)
val pipeBombDamageTypeKey: class_5321<class_8110> = class_5321.method_29179(
    class_7924.field_42534,
    id("pipe_bomb")
)
val playerStateComponent: ComponentKey<PlayerState> by lazy {
    ComponentRegistry.getOrCreate(id("player_state"), PlayerState::class.java)
}
val pocketDataComponent: ComponentKey<PocketDimMeta> by lazy {
    ComponentRegistry.getOrCreate(id("pocket_data"), PocketDimMeta::class.java)
}

/**
 * Worked example: for "hello" (length 5), l becomes w to give "hewwo", and o becomes owo to give
 * "hewwowo". 5 is not divisible by 3, so there is no uppercasing. 5 is odd, so each word gets its
 * first letter and a hyphen in front, giving "h-hewwowo". The phrase is index 5, so the result is
 * "h-hewwowo ^w^".
 */
fun String.uwufy(): String {
    val stringLength = length
    // Order matters: "love" first becomes "wove" and then "wuv". If o became owo before the ove
    // step, "ove" would no longer match.
    val newText = this.replace("[rl]".toRegex(), "w")
        .replace("[RL]".toRegex(), "W")
        .replace("ove".toRegex(), "uv")
        .replace("OVE".toRegex(), "UV")
        .replace("o".toRegex(), "owo")
        .replace("O".toRegex(), "OwO")
        .replace("!".toRegex(), "!!!")
        .replace("\\?".toRegex(), "???")
        .let {
            // Uses the original length, not the length of the rewritten text, so the same input
            // always gets the same treatment.
            if (stringLength % 3 == 0) {
                it.uppercase()
            } else {
                it
            }
        }
        .replace("%(\\p{L})".toRegex()) {
            "%${
                it.groupValues[1].lowercase()
            }"
        }
        .replace("\\$(\\p{L})".toRegex()) {
            "\$${
                it.groupValues[1].lowercase()
            }"
        }
        .let {
            // Even length repeats the last letter of each word four times; for example "hi"
            // becomes "hiiii OwO".
            if (stringLength % 2 == 0) {
                it.replace("(\\p{L})(\\b)".toRegex(), "$1$1$1$1$2")
            } else {
                it.replace("\\b(\\p{L})(\\p{L}*)\\b".toRegex(), "$1-$1$2")
            }
        }
    val phrase = UWUFY_PHRASES[stringLength % UWUFY_PHRASES.size]
    return "${newText} ${phrase}"
}

/**
 * Every registry id in this code is namespaced under `modid`.
 */
fun id(value: String): class_2960 = class_2960(modid, value)

fun init() {
    class_2378.method_10230(class_7923.field_41175, id("filler"), FillerBlock)
    class_2378.method_10230(class_7923.field_41178, id("iota"), MediaStrand)
    class_2378.method_10230(hexActions, id("uwuify"), ActionRegistryEntry(Patterns.uwuify, Actions.uwuify))
    class_2378.method_10230(hexActions, id("inscribe"), ActionRegistryEntry(Patterns.inscribe, Actions.inscribe))
    class_2378.method_10230(hexActions, id("inscription"), ActionRegistryEntry(Patterns.inscription, Actions.inscription))
    class_2378.method_10230(hexActions, id("substring"), ActionRegistryEntry(Patterns.search, Actions.search))
    class_2378.method_10230(hexActions, id("functor"), ActionRegistryEntry(Patterns.functor, Actions.functor))
    class_2378.method_10230(hexActions, id("silence"), ActionRegistryEntry(Patterns.silence, Actions.silence))
    class_2378.method_10230(hexActions, id("unsilence"), ActionRegistryEntry(Patterns.unsilence, Actions.unsilence))
    class_2378.method_10230(hexActions, id("box"), ActionRegistryEntry(Patterns.boxIota, Actions.box))
    class_2378.method_10230(hexActions, id("unbox"), ActionRegistryEntry(Patterns.unboxIota, Actions.unbox))
    class_2378.method_10230(hexActions, id("pipebomb"), ActionRegistryEntry(Patterns.boxPipebomb, Action.makeConstantOp(BoxIota.pipeBomb)))

    // Takes target, key and value with the value on top. It edits a deep copy, so the original
    // iota stays unchanged wherever else it is referenced. A `NullIota` value removes the entry
    // instead of storing it.
    class_2378.method_10230(hexActions, id("annotation/set"), ActionRegistryEntry(Patterns.annotate, object : ConstMediaAction {
        override val argc: Int
            get() = 3

        override fun execute(args: List<Iota>, env: CastingEnvironment): List<Iota> {
            val target = args[0]
            val key = args[1]
            val value = args[2]

            val copy = target.deepCopy(env.world)
            // Throws `IllegalStateException` if the copied iota does not implement `IotaDuck`.
            check(copy is IotaDuck)
            println("annotating $target (copied to $copy) with $key → $value")

            // reuse an existing annotation key that tolerates the given key
            val realKey = copy.`hexmu$getAnnotations`().keys.firstOrNull {
                // Without this lookup, two keys that tolerate each other would create separate
                // entries instead of one.
                val check = Iota.tolerates(it, key)
                println("Is $it a key? $check")
                check
            } ?: key.also { println("no realKey") }

            if (value is NullIota) {
                copy.`hexmu$getAnnotations`().remove(realKey)
            } else {
                copy.`hexmu$getAnnotations`().put(realKey, value)
            }
            return listOf(copy)
        }
    }))

    // Takes target and key and pushes the stored value, or a null iota. A null iota is pushed when
    // the target is not an `IotaDuck` or when no key matches.
    class_2378.method_10230(hexActions, id("annotation/get"), ActionRegistryEntry(Patterns.readAnnotation, object : ConstMediaAction {
        override val argc: Int
            get() = 2

        override fun execute(args: List<Iota>, env: CastingEnvironment): List<Iota> {
            val target = args[0] as? IotaDuck
            val annotations = target?.`hexmu$getAnnotations`()
            val annotation = if (target != null && annotations != null) {
                // An exact map lookup comes first. Only if that fails does it scan for a key that
                // tolerates the given one.
                annotations[args[1]]
                    ?: annotations.entries.firstOrNull { Iota.tolerates(args[1], it.key) }?.value
            } else null
            return listOf(annotation.orNull())
        }
    }))

// Registers the pocket and box iota types into the iota-type registry, so they can be serialized
// by id.
class_2378.method_10230(IXplatAbstractions.INSTANCE.getIotaTypeRegistry(), id("pocket"), PocketDimIota);
class_2378.method_10230(IXplatAbstractions.INSTANCE.getIotaTypeRegistry(), id("box"), BoxIota);
}
/**
 * A blind cast: any iota that does not implement `IotaDuck` throws `ClassCastException` here.
 */
val Iota.duck: IotaDuck
    get() {
        return this as IotaDuck
    }

fun EntityComponentFactoryRegistry.initComponents() {
    // `RespawnCopyStrategy.CHARACTER` decides how the silence and uwuify flags carry across a
    // respawn.
    registerForPlayers(
        playerStateComponent,
        { PlayerState(it) },
        RespawnCopyStrategy.CHARACTER
    )
}

fun WorldComponentFactoryRegistry.initWorldComponents() {
    register(
        pocketDataComponent,
        { PocketDimMeta(it) }
    )
}

/**
 * A single ES6 `Context` is shared by every compile and exec below. Strings, numbers, booleans and
 * null pass to scripts unwrapped, a `Char` becomes a one-character string, and everything else
 * gets Rhino's default wrapper.
 */
val jsContext = Context().apply {
    languageVersion = Context.VERSION_ES6
    wrapFactory = object : WrapFactory() {
        override fun wrap(cx: Context, scope: Scriptable, obj: Any?, staticType: Class<*>?): Any? {
            // primitives pass through unwrapped; chars become strings
            if (obj != null && obj !is String && obj !is Number && obj !is Boolean) {
                return if (obj is Char) obj.toString() else super.wrap(cx, scope, obj, staticType)
            }
            return obj
        }
    }
}

fun compileJS(code: String, name: String = "unknown", line: Int = 1): Script {
    // `enter` and `exit` are paired in `finally`, so a syntax error thrown by compiling still
    // leaves the context for this thread.
    Context.enter(jsContext)
    try {
        return jsContext.compileString(code, name, line, null)
    } finally {
        Context.exit()
    }
}

fun Script.execWithGlobals(globals: Map<String, Any>): Any {
    Context.enter(jsContext)
    try {
        // Each run gets fresh standard objects, so globals from one execution do not leak into the
        // next.
        val scope = jsContext.initStandardObjects()

        // Every map entry becomes a top-level script variable with the same name.
        globals.forEach { (name, value) ->
            scope.put(name, scope, value)
        }

        return this.exec(jsContext, scope)
    } finally {
        Context.exit()
    }
}


/**
 * Evaluates `functor` through `OpEval` against a mutable copy of the current stack. It then wraps
 * the resulting image, effects, continuation and sound into a `CastResult` marked `EVALUATED`,
 * with `functor` as the cast iota.
 */
fun invokeWithFunctor(vm: CastingVM, world: class_3218, cont: SpellContinuation, functor: Iota): CastResult {
    val (image, effects, newCont, sound) = OpEval.exec(vm.env, vm.image, cont, vm.image.stack.toMutableList(), functor)
    return CastResult(functor, newCont, image, effects, ResolvedPatternType.EVALUATED, sound)
}

fun compileJS(code: Reader, name: String = "unknown", line: Int = 1): Script {
    Context.enter(jsContext)
    try {
        return jsContext.compileReader(code, name, line, null)
    } finally {
        Context.exit()
    }
}

/**
 * A mixin callback for using a held item on an akashic bookshelf. If the item is not an
 * `IotaHolderItem`, `cir` is left untouched. An empty shelf or an unwriteable item sets
 * `field_5814`. Otherwise the tag is copied and `field_5812` is set.
 */
fun copyFromBookself(
    shelf: BlockEntityAkashicBookshelf,
    world: class_1937,
    pos: class_2338,
    player: class_1657,
    stack: class_1799,
    cir: CallbackInfoReturnable<class_1269>
) {
    val item = stack.method_7909()
    if (item is IotaHolderItem) {
        val raw = shelf.iotaTag
        if (raw == null || !item.writeable(stack)) {
            cir.returnValue = class_1269.field_5814
            return
        }
        // Raw holders take the shelf's NBT as-is without deserializing. The write only happens
        // when `world.field_9236` is false, but the sound and result apply on both sides.
        if (item is RawIotaHolderItem) {
            if (!world.field_9236) {
                item.`hexmu$writeIotaTag`(stack, raw)
            }
            world.method_8396(player, pos, HexSounds.SCROLL_SCRIBBLE, class_3419.field_15245, 1f, 1f)
            cir.returnValue = class_1269.field_5812
            return
        }

        // Other holders get a deserialized iota, which needs a `class_3218`. If `canWrite` rejects
        // it, nothing is written, yet `field_5812` is still returned.
        if (world is class_3218) {
            val datum = IotaType.deserializeIota(raw, world)
            if (item.canWrite(stack, datum)) {
                item.writeDatum(stack, datum)
                world.method_8396(null, pos, HexSounds.SCROLL_SCRIBBLE, class_3419.field_15245, 1f, 1f)
            }
        }

        cir.returnValue = class_1269.field_5812
    }
}

/**
 * Round-trips through serialization to get a separate instance, which callers then mutate instead
 * of the input iota.
 */
fun Iota.deepCopy(world: class_3218) = IotaType.deserializeIota(IotaType.serialize(this), world)

// Annotations are written as one list of keys, each followed by its value.
fun writeAnnotations(iota: Iota, tag: class_2487) {
    // A map {a→1, b→2} becomes the list [a, 1, b, 2]. An empty map writes no tag at all.
    val pairs = iota.duck.`hexmu$getAnnotations`().flatMap { listOf(it.key, it.value) }
    if (pairs.isNotEmpty()) tag.method_10566("hexmu:annotations", IotaType.serialize(ListIota(pairs)))
}

fun readAnnotations(tag: class_2487, world: class_3218, iota: Iota) {
    // A missing or empty tag returns early. A deserialized value that is not a `ListIota` adds
    // nothing. Otherwise consecutive pairs are put back into the iota's map, overwriting existing
    // keys.
    val pairs = tag.method_10562("hexmu:annotations").takeUnless { it.method_33133() } ?: return
    (IotaType.deserializeIota(pairs, world) as? ListIota)?.list?.chunked(2) { iota.duck.`hexmu$getAnnotations`()[it[0]] = it[1] }
}

interface IotaDuck {
    /**
     * Callers mutate the returned map directly, so it must be the iota's own map and not a copy.
     */
    fun `hexmu$getAnnotations`(): MutableMap<Iota, Iota>
}

interface RawIotaHolderItem {
    /**
     * Writes an already-serialized tag into the stack, skipping deserialization.
     */
    fun `hexmu$writeIotaTag`(stack: class_1799, tag: class_2487)
}

/**
 * Accessors for a server's executor, session and world map; the setter replaces the whole map.
 */
interface MinecraftServerDuck {
    fun `hexmu$getExecutor`(): Executor
    fun `hexmu$getSession`(): class_32.class_5143
    fun `hexmu$getWorlds`(): Map<class_5321<class_1937>, class_3218>
    fun `hexmu$setWorlds`(worlds: Map<class_5321<class_1937>, class_3218>)
}

/**
 * Both flags are saved under their own names and are synced to clients as an
 * `AutoSyncedComponent`.
 */
class PlayerState(player: class_1657) : AutoSyncedComponent {
    var silence = false
    var uwuify = false

    override fun readFromNbt(tag: class_2487) {
        silence = tag.method_10577("silence")
        uwuify = tag.method_10577("uwuify")
    }

    override fun writeToNbt(tag: class_2487) {
        tag.method_10556("silence", silence)
        tag.method_10556("uwuify", uwuify)
    }
}

/**
 * Per-world wrapper that nests `PocketDimInfo` under the "info" compound.
 */
class PocketDimMeta(world: class_1937) : Component {
    var info = PocketDimInfo()

    override fun readFromNbt(tag: class_2487) = info.fromNBT(tag.method_10562("info"))
    override fun writeToNbt(tag: class_2487) = NBTHelper.putCompound(tag, "info", info.toNBT())
}

/**
 * The seed defaults to 0 and the pigment is optional.
 */
class PocketDimInfo(var worldSeed: Long = 0, var pigment: FrozenPigment? = null) {
    fun fromNBT(tag: class_2487) {
        worldSeed = tag.method_10537("seed")
        // An empty pigment compound reads back as null.
        pigment = tag.method_10562("pigment").takeUnless { it.method_33133() }?.let(FrozenPigment::fromNBT)
    }

    fun toNBT() = class_2487().apply {
        method_10544("seed", worldSeed)
        // A null pigment is simply not written, which keeps the round trip with `fromNBT`
        // consistent.
        pigment?.let { method_10566("pigment", it.serializeToNBT()) }
    }
}

object FillerBlock : class_2248(class_4970.class_2251.method_9637())

/**
 * Accepts any iota. A null datum is stored as a serialized null iota. Values always live under the
 * "iota" key of the stack's tag.
 */
object MediaStrand : class_1792(), IotaHolderItem, RawIotaHolderItem {
    /**
     * Returns null when the stack has no tag or an empty "iota" compound.
     */
    override fun readIotaTag(stack: class_1799) = stack.method_7969()?.method_10562("iota")?.takeUnless { it.method_33133() }
    override fun writeable(stack: class_1799) = true
    override fun canWrite(stack: class_1799, iota: Iota?) = true
    override fun writeDatum(stack: class_1799, iota: Iota?) = `hexmu$writeIotaTag`(stack, IotaType.serialize(iota.orNull()))
    override fun `hexmu$writeIotaTag`(stack: class_1799, tag: class_2487) = stack.method_7948().method_10566("iota", tag)
}

/**
 * Each signature is a string of turn angles starting eastward. `boxPipebomb` is the box signature
 * extended by "qwqa".
 */
object Patterns {
    val boxIota = pattern("aqwqa")
    val unboxIota = pattern("dewed")
    val boxPipebomb = pattern("aqwqaqwqa")
    val annotate = pattern("waqqqqq")
    val readAnnotation = pattern("wdeeeee")
    val functor = pattern("qwaeawq")
    val silence = pattern("qqqqq")
    val unsilence = pattern("eeeee")
    val uwuify = pattern("wqwqw")
    val inscribe = pattern("waawaa")
    val inscription = pattern("wddwdd")
    val search = pattern("qaeaq")

    private fun pattern(signature: String) = HexPattern.fromAngles(signature, HexDir.EAST)
}

object Actions {
    /**
     * Stores the serialized form, so `unbox` rebuilds a fresh iota from NBT.
     */
    val box = action(1) { args, _ -> listOf(BoxIota(IotaType.serialize(args[0]))) }

    val unbox = action(1) { args, env ->
        val box = args.arg<BoxIota>(0)
        // Only boxes whose data has the "pipebomb" flag skip unpacking.
        if (!box.data.method_10577("pipebomb")) return@action listOf(IotaType.deserializeIota(box.data, env.world))
        // Deals 10 damage of the pipe bomb type to the caster, if there is one, and pushes
        // nothing.
        env.castingEntity?.method_5643(env.world.method_48963().method_48795(pipeBombDamageTypeKey), 10f)
        listOf()
    }

    val functor = action(2) { args, env ->
        val copy = args[0].deepCopy(env.world)
        // Attaches the second argument to a copy of the first under the functor pattern as its
        // key.
        copy.duck.`hexmu$getAnnotations`()[PatternIota(Patterns.functor)] = args[1]
        listOf(copy)
    }

    val silence = changeState { silence = true }
    val unsilence = changeState { silence = false }
    /**
     * `silence` and `unsilence` set a fixed value, but `uwuify` toggles the flag on each cast.
     */
    val uwuify = changeState { uwuify = !uwuify }

    val inscribe = action(1) { args, env ->
        val stack = env.castingEntity!!.method_6047()
        (stack.method_7909() as? RawIotaHolderItem)?.`hexmu$writeIotaTag`(stack, args.arg<BoxIota>(0).data)
        listOf()
    }

    val inscription = action(0) { _, env ->
        val stack = env.castingEntity!!.method_6047()
        // Pushes the held item's raw tag boxed as a `BoxIota`, or a null iota when there is no
        // holder or no stored tag.
        listOf((stack.method_7909() as? IotaHolderItem)?.readIotaTag(stack)?.let(::BoxIota).orNull())
    }

    val search = action(2) { args, _ ->
        val list = args.arg<ListIota>(0).list
        val sub = args.arg<ListIota>(1).list
        // Finds the first start where every element of `sub` tolerates the list element at the
        // same offset. For [a, b, c] and sub [b, c], starts 0 and 1 are tried, and 1 matches,
        // giving 1.0. An empty sub gives 0. No match, or a sub longer than the list (an empty
        // range), gives -1.
        val index = (0..list.size - sub.size).firstOrNull { start -> sub.indices.all { Iota.tolerates(list[start + it], sub[it]) } }
        listOf(DoubleIota((index ?: -1).toDouble()))
    }

    /**
     * Builds a constant-media action whose body is a plain lambda over the popped arguments.
     */
    private fun action(argc: Int, run: (List<Iota>, CastingEnvironment) -> List<Iota>) = object : ConstMediaAction {
        override val argc = argc
        override fun execute(args: List<Iota>, env: CastingEnvironment) = run(args, env)
    }

    private inline fun <reified T : Iota> List<Iota>.arg(index: Int) =
        this[index] as? T ?: throw MishapInvalidIota(this[index], size - 1 - index, T::class.java.simpleName)

    /**
     * Requires a casting entity. It mutates that entity's `PlayerState` and then syncs it, so
     * clients see the new flags.
     */
    private fun changeState(change: PlayerState.() -> Unit) = action(0) { _, env ->
        playerStateComponent.get(env.castingEntity!!).change()
        playerStateComponent.sync(env.castingEntity!!)
        listOf()
    }
}
