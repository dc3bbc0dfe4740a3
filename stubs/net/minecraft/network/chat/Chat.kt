// Stand-in for the Minecraft/Forge host (not the real game): text components
package net.minecraft.network.chat
import net.minecraft.ChatFormatting
/**
 * Components that are never translated.
 */
interface Component {
    val string: String
    companion object {
        @JvmStatic fun literal(s: String) = MutableComponent(s, null, emptyList())
        @JvmStatic fun translatable(key: String, vararg args: Any) = MutableComponent(key, key, args.toList())
        @JvmStatic fun empty() = literal("")
    }
}
class MutableComponent(val text: String, val key: String?, val args: List<Any>) : Component {
    val styles = ArrayList<ChatFormatting>()
    val siblings = ArrayList<Component>()
    /**
     * Yields key plus bracketed arguments; the game yields translated text.
     */
    override val string: String get() = text + (if (args.isEmpty()) "" else args.joinToString(",", "[", "]") { (it as? Component)?.string ?: "$it" }) + siblings.joinToString("") { it.string }
    fun withStyle(vararg f: ChatFormatting) = apply { styles += f }
    fun append(c: Component) = apply { siblings += c }
    fun append(s: String) = append(Component.literal(s))
    override fun toString() = string
}
