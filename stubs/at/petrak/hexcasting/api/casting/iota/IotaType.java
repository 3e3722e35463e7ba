// Stand-in for Hex Casting.
package at.petrak.hexcasting.api.casting.iota;

import at.petrak.hexcasting.xplat.IXplatAbstractions;
import net.minecraft.*;

public abstract class IotaType<T extends Iota> {
	public abstract T deserialize(class_2520 tag, class_3218 world);
	public abstract class_2561 display(class_2520 tag);
	public abstract int color();
	public class_2561 typeName() {
		return class_2561.Companion.method_43470(String.valueOf(registry().method_10221(this)));
	}
	public static class_2487 serialize(Iota iota) {
		class_2487 tag = new class_2487();
		tag.method_10582("hexcasting:type", String.valueOf(registry().method_10221(iota.getType())));
		tag.method_10566("hexcasting:data", iota.serialize());
		return tag;
	}
	public static IotaType<?> getTypeFromTag(class_2487 tag) {
		class_2960 id = class_2960.Companion.method_12829(tag.method_10558("hexcasting:type"));
		return id == null ? null : registry().method_10223(id);
	}
	public static Iota deserializeIota(class_2487 tag, class_3218 world) {
		IotaType<?> type = getTypeFromTag(tag);
		Iota iota = type == null ? null : type.deserialize(tag.method_10580("hexcasting:data"), world);
		// An unknown type gives a NullIota here, where Hex Casting returns a garbage iota.
		return iota == null ? new NullIota() : iota;
	}
	private static class_2378<IotaType<?>> registry() {
		return IXplatAbstractions.INSTANCE.getIotaTypeRegistry();
	}
}
