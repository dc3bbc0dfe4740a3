// Stand-in for the Minecraft/Forge host (not the real game): event bus
package net.minecraftforge.eventbus.api
import java.lang.reflect.Modifier
import java.util.function.Consumer
open class Event { var isCanceled = false }
@Target(AnnotationTarget.FUNCTION) annotation class SubscribeEvent
class IEventBus {
    val listeners = ArrayList<Pair<Class<*>, Consumer<Any>>>()
    inline fun <reified T : Event> addListener(listener: Consumer<T>) = addListener(T::class.java, listener)
    fun <T : Event> addListener(type: Class<T>, listener: Consumer<T>) { listeners += type to Consumer { listener.accept(type.cast(it)) } }
    fun register(target: Any) {
        val cls = target as? Class<*> ?: target.javaClass
        val inst = if (target is Class<*>) runCatching { cls.getField("INSTANCE").get(null) }.getOrNull() else target
        for (m in cls.methods) if (m.isAnnotationPresent(SubscribeEvent::class.java)) {
            val recv = if (Modifier.isStatic(m.modifiers)) null else inst ?: continue
            listeners += m.parameterTypes[0] to Consumer { m.invoke(recv, it) }
        }
    }
    /**
     * Listeners run in registration order with no priorities, and a canceled event still reaches
     * later listeners. Forge skips those listeners unless they ask to receive canceled events.
     */
    fun post(event: Event): Boolean { for ((c, l) in listeners.toList()) if (c.isInstance(event)) l.accept(event); return event.isCanceled }
}
