// Stand-in for the Minecraft/Forge host (not the real game): deferred registers
package net.minecraftforge.registries
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.eventbus.api.Event
import net.minecraftforge.eventbus.api.IEventBus
import java.util.function.Supplier
interface IForgeRegistry<T : Any> {
    fun getKey(v: T): ResourceLocation?
    fun getValue(id: ResourceLocation): T?
}
object ForgeRegistries {
    @JvmField val ITEMS = BuiltInRegistries.ITEM
    @JvmField val ENTITY_TYPES = BuiltInRegistries.ENTITY_TYPE
    @JvmField val MENU_TYPES = BuiltInRegistries.MENU
    @JvmField val MOB_EFFECTS = BuiltInRegistries.MOB_EFFECT
    @JvmField val SOUND_EVENTS = BuiltInRegistries.SOUND_EVENT
}
class RegisterEvent(val registry: Registry<*>) : Event()
class RegistryObject<T : Any>(val id: ResourceLocation) : Supplier<T> {
    internal var value: T? = null
    val isPresent get() = value != null
    override fun get(): T = value ?: throw NullPointerException("Registry Object not present: $id")
}
class DeferredRegister<T : Any> private constructor(private val registry: Registry<T>, private val modid: String) {
    private val entries = LinkedHashMap<RegistryObject<out T>, Supplier<out T>>()
    fun getEntries(): Collection<RegistryObject<out T>> = entries.keys
    /**
     * A repeated name is not rejected here and yields a second entry, whereas Forge's
     * DeferredRegister throws on a duplicate registration.
     */
    fun <I : T> register(name: String, sup: Supplier<out I>): RegistryObject<I> = RegistryObject<I>(ResourceLocation(modid, name)).also { entries[it] = sup }
    @Suppress("UNCHECKED_CAST")
    fun register(bus: IEventBus) = bus.addListener<RegisterEvent> { e ->
        if (e.registry === registry) entries.forEach { (o, s) -> (o as RegistryObject<T>).value = registry.register(o.id, s.get()) }
    }
    companion object { @JvmStatic fun <T : Any> create(r: IForgeRegistry<T>, modid: String) = DeferredRegister(r as Registry<T>, modid) }
}
