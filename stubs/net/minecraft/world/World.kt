// Stand-in for the Minecraft/Forge host (not the real game): hands, results, containers, menu providers
package net.minecraft.world
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.MenuConstructor
import net.minecraft.world.item.ItemStack
/**
 * Hands, results and containers with fewer checks than the game.
 */
enum class InteractionHand { MAIN_HAND, OFF_HAND }
enum class InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
class InteractionResultHolder<T>(val result: InteractionResult, private val obj: T) {
    fun getObject() = obj
    companion object {
        @JvmStatic fun <T> success(o: T) = InteractionResultHolder(InteractionResult.SUCCESS, o)
        @JvmStatic fun <T> consume(o: T) = InteractionResultHolder(InteractionResult.CONSUME, o)
        @JvmStatic fun <T> pass(o: T) = InteractionResultHolder(InteractionResult.PASS, o)
        @JvmStatic fun <T> fail(o: T) = InteractionResultHolder(InteractionResult.FAIL, o)
        @JvmStatic fun <T> sidedSuccess(o: T, client: Boolean) = if (client) success(o) else consume(o)
    }
}
interface Container {
    val containerSize: Int
    val isEmpty: Boolean get() = (0 until containerSize).all { getItem(it).isEmpty }
    val maxStackSize: Int get() = 64
    fun getItem(slot: Int): ItemStack
    fun setItem(slot: Int, stack: ItemStack)
    fun removeItem(slot: Int, n: Int): ItemStack { val s = getItem(slot); if (s.isEmpty || n <= 0) return ItemStack.EMPTY; val r = s.split(n); setChanged(); return r }
    fun removeItemNoUpdate(slot: Int): ItemStack { val s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s }
    fun setChanged()
    fun stillValid(player: Player) = true
}
open class SimpleContainer(size: Int) : Container {
    val items = MutableList(size) { ItemStack.EMPTY }
    override val containerSize get() = items.size
    override fun getItem(slot: Int) = items.getOrElse(slot) { ItemStack.EMPTY }
    /**
     * No clamp of the count to the stack limit, which the game's SimpleContainer applies.
     */
    override fun setItem(slot: Int, stack: ItemStack) { items[slot] = stack; setChanged() }
    /**
     * Empty; the game's SimpleContainer notifies its listeners.
     */
    override fun setChanged() {}
}
interface MenuProvider : MenuConstructor { val displayName: Component }
class SimpleMenuProvider(private val c: MenuConstructor, private val title: Component) : MenuProvider {
    override val displayName get() = title
    override fun createMenu(id: Int, inv: net.minecraft.world.entity.player.Inventory, player: Player) = c.createMenu(id, inv, player)
}
