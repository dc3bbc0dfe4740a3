// Stand-in for the Minecraft/Forge host (not the real game): block positions, holders, registries
package net.minecraft.core
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.registries.IForgeRegistry
import kotlin.math.floor
data class BlockPos(val x: Int, val y: Int, val z: Int) {
    fun above() = BlockPos(x, y + 1, z)
    fun below() = BlockPos(x, y - 1, z)
    companion object { @JvmStatic fun containing(x: Double, y: Double, z: Double) = BlockPos(floor(x).toInt(), floor(y).toInt(), floor(z).toInt()) }
}
fun interface Holder<T> {
    fun value(): T
    companion object { @JvmStatic fun <T> direct(v: T) = Holder { v } }
}
class Registry<T : Any>(private val fallback: String) : IForgeRegistry<T> {
    private val byKey = LinkedHashMap<ResourceLocation, T>()
    private val keys = HashMap<T, ResourceLocation>()
    private val ids = ArrayList<T>()
    fun register(id: ResourceLocation, v: T): T { require(id !in byKey) { "duplicate $id" }; byKey[id] = v; keys[v] = id; ids += v; return v }
    /**
     * Any unregistered value gets minecraft:<fallback> here, where Minecraft gives null for
     * registries without a default.
     */
    override fun getKey(v: T): ResourceLocation = keys[v] ?: ResourceLocation("minecraft", fallback)
    override fun getValue(id: ResourceLocation) = byKey[id]
    fun get(id: ResourceLocation) = byKey[id]
    fun getId(v: T) = ids.indexOf(v)
    fun byId(i: Int) = ids[i]
    fun keySet(): Set<ResourceLocation> = byKey.keys
}
