// Stand-in for the Minecraft/Forge host (not the real game): items, stacks, cooldowns
package net.minecraft.world.item
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraftforge.client.extensions.common.IClientItemExtensions
import java.util.function.Consumer
/**
 * Items, stacks and cooldowns without durability or capabilities.
 */
open class Item(p: Properties) {
    val maxStackSize = p.max
    class Properties { var max = 64; fun stacksTo(n: Int) = apply { max = n } }
    open fun use(level: Level, player: Player, hand: InteractionHand): InteractionResultHolder<ItemStack> = InteractionResultHolder.pass(player.getItemInHand(hand))
    open fun initializeClient(consumer: Consumer<IClientItemExtensions>) {}
    override fun toString() = BuiltInRegistries.ITEM.getKey(this).path
}
object Items { @JvmField val AIR = BuiltInRegistries.ITEM.register(ResourceLocation("minecraft", "air"), Item(Item.Properties())) }
class ItemStack @JvmOverloads constructor(private val it: Item, var count: Int = 1) {
    var tag: CompoundTag? = null
    val isEmpty get() = it === Items.AIR || count <= 0
    val item get() = if (isEmpty) Items.AIR else it
    val orCreateTag get() = tag ?: CompoundTag().also { tag = it }
    val maxStackSize get() = item.maxStackSize
    val isStackable get() = maxStackSize > 1
    /**
     * True even for an empty stack or empty tag; the game requires both to be non-empty.
     */
    fun hasTag() = tag != null
    fun `is`(i: Item) = item === i
    fun copy() = if (isEmpty) EMPTY else copyWithCount(count)
    /**
     * Copies even an empty stack, where the game returns EMPTY.
     */
    fun copyWithCount(n: Int) = ItemStack(it, n).also { s -> s.tag = tag?.copy() }
    fun shrink(n: Int) { count -= n }
    fun grow(n: Int) { count += n }
    fun split(n: Int): ItemStack { val k = minOf(n, count); val r = copyWithCount(k); shrink(k); return r }
    fun save(t: CompoundTag): CompoundTag { t.putString("id", BuiltInRegistries.ITEM.getKey(item).toString()); t.putByte("Count", count.toByte()); tag?.let { t.put("tag", it.copy()) }; return t }
    override fun toString() = "$count $item"
    companion object {
        @JvmField val EMPTY = ItemStack(Items.AIR, 0)
        /**
         * A malformed id throws here, while the game logs the error and returns an empty stack.
         */
        @JvmStatic fun of(t: CompoundTag) = BuiltInRegistries.ITEM.get(ResourceLocation(t.getString("id").ifEmpty { "air" }))?.let { i ->
            ItemStack(i, t.getByte("Count").toInt()).also { if (t.contains("tag", 10)) it.tag = t.getCompound("tag").copy() } } ?: EMPTY
        @JvmStatic fun isSameItem(a: ItemStack, b: ItemStack) = a.item === b.item
        @JvmStatic fun isSameItemSameTags(a: ItemStack, b: ItemStack) = a.item === b.item && (a.isEmpty && b.isEmpty || a.tag == b.tag)
        @JvmStatic fun matches(a: ItemStack, b: ItemStack) = a.count == b.count && isSameItemSameTags(a, b)
    }
}
class ItemCooldowns {
    private val cd = HashMap<Item, LongArray>()
    private var ticks = 0L
    fun addCooldown(i: Item, t: Int) { cd[i] = longArrayOf(ticks, ticks + t) }
    fun removeCooldown(i: Item) { cd.remove(i) }
    fun isOnCooldown(i: Item) = getCooldownPercent(i, 0f) > 0f
    fun getCooldownPercent(i: Item, pt: Float): Float { val c = cd[i] ?: return 0f; return ((c[1] - (ticks + pt)) / (c[1] - c[0]).toFloat()).coerceIn(0f, 1f) }
    fun tick() { ticks++; cd.values.removeIf { it[1] <= ticks } }
}
enum class ItemDisplayContext { NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED }
