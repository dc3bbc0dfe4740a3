// Stand-in for the Minecraft/Forge host (not the real game): the Forge bus and config specs
package net.minecraftforge.common
import net.minecraftforge.eventbus.api.IEventBus
import java.util.function.Predicate
object MinecraftForge { @JvmField val EVENT_BUS = IEventBus() }
class ForgeConfigSpec private constructor(val values: Map<String, ConfigValue<*>>) {
    var isLoaded = false
    open class ConfigValue<T>(val path: List<String>, val default: T) {
        internal lateinit var spec: ForgeConfigSpec
        private var value: T = default
        fun get(): T { check(spec.isLoaded) { "Cannot get config value before config is loaded." }; return value }
        fun set(v: T) { value = v }
    }
    class IntValue(p: List<String>, d: Int) : ConfigValue<Int>(p, d)
    class LongValue(p: List<String>, d: Long) : ConfigValue<Long>(p, d)
    class DoubleValue(p: List<String>, d: Double) : ConfigValue<Double>(p, d)
    class BooleanValue(p: List<String>, d: Boolean) : ConfigValue<Boolean>(p, d)
    class EnumValue<E : Enum<E>>(p: List<String>, d: E) : ConfigValue<E>(p, d)
    class Builder {
        private val path = ArrayList<String>()
        private val values = LinkedHashMap<String, ConfigValue<*>>()
        private fun key(p: String) = path + p.split('.')
        private fun <V : ConfigValue<*>> add(v: V): V { values[v.path.joinToString(".")] = v; return v }
        fun comment(vararg c: String) = this
        fun push(p: String) = apply { path += p.split('.') }
        fun pop() = pop(1)
        fun pop(n: Int) = apply { repeat(n) { path.removeAt(path.size - 1) } }
        fun <T> define(p: String, d: T) = add(ConfigValue(key(p), d))
        fun define(p: String, d: Boolean) = add(BooleanValue(key(p), d))
        /**
         * The min and max arguments of these range definitions are ignored, so set() accepts any
         * value. Forge's spec checks the range and corrects out-of-range values when the config
         * loads.
         */
        fun defineInRange(p: String, d: Int, min: Int, max: Int) = add(IntValue(key(p), d))
        fun defineInRange(p: String, d: Long, min: Long, max: Long) = add(LongValue(key(p), d))
        fun defineInRange(p: String, d: Double, min: Double, max: Double) = add(DoubleValue(key(p), d))
        fun <E : Enum<E>> defineEnum(p: String, d: E) = add(EnumValue(key(p), d))
        /**
         * The validator is never called here, unlike Forge, which uses it to check each list
         * element.
         */
        fun <T> defineListAllowEmpty(p: String, d: List<T>, validator: Predicate<Any>) = add(ConfigValue(key(p), d))
        fun build() = ForgeConfigSpec(LinkedHashMap(values)).also { s -> values.values.forEach { it.spec = s } }
    }
}
