// Stand-in for the Minecraft/Forge host (not the real game): menus, slots and clicks
package net.minecraft.world.inventory
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.world.Container
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraftforge.network.IContainerFactory
/**
 * Menus and slots with click handling cut down to pickup, quick move and swap.
 */
enum class ClickType { PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL }
fun interface MenuConstructor { fun createMenu(id: Int, inv: Inventory, player: Player): AbstractContainerMenu? }
class MenuType<T : AbstractContainerMenu>(private val factory: IContainerFactory<T>) {
    fun create(id: Int, inv: Inventory, buf: FriendlyByteBuf): T = factory.create(id, inv, buf)
}
open class Slot(val container: Container, private val slot: Int, val x: Int, val y: Int) {
    var index = 0
    val item: ItemStack get() = container.getItem(slot)
    fun getContainerSlot() = slot
    fun hasItem() = !item.isEmpty
    open fun mayPickup(player: Player) = true
    open fun mayPlace(stack: ItemStack) = true
    open fun getMaxStackSize() = container.maxStackSize
    fun getMaxStackSize(s: ItemStack) = minOf(getMaxStackSize(), s.maxStackSize)
    open fun set(stack: ItemStack) { container.setItem(slot, stack); setChanged() }
    open fun setByPlayer(stack: ItemStack) = set(stack)
    open fun setChanged() = container.setChanged()
    open fun onTake(player: Player, stack: ItemStack) = setChanged()
    fun remove(n: Int) = container.removeItem(slot, n)
    fun safeInsert(s: ItemStack, n: Int): ItemStack {
        if (s.isEmpty || !mayPlace(s)) return s
        val cur = item; val k = minOf(n, s.count, getMaxStackSize(s) - cur.count)
        if (k <= 0) return s
        if (cur.isEmpty) setByPlayer(s.split(k)) else if (ItemStack.isSameItemSameTags(cur, s)) { s.shrink(k); cur.grow(k); setByPlayer(cur) }
        return s
    }
}
abstract class AbstractContainerMenu(val menuType: MenuType<*>?, val containerId: Int) {
    val slots = ArrayList<Slot>()
    var carried: ItemStack = ItemStack.EMPTY
    /**
     * Throws NullPointerException on a menu without a type; the game throws
     * UnsupportedOperationException.
     */
    fun getType() = menuType!!
    protected fun addSlot(s: Slot): Slot { s.index = slots.size; slots += s; return s }
    abstract fun stillValid(player: Player): Boolean
    abstract fun quickMoveStack(player: Player, index: Int): ItemStack
    open fun clickMenuButton(player: Player, id: Int) = false
    /**
     * Empty; the game sends slot and carried changes to its listeners here.
     */
    open fun broadcastChanges() {}
    /**
     * Leftovers that do not fit vanish; the game drops them beside the player.
     */
    open fun removed(player: Player) { if (!carried.isEmpty) { player.inventory.add(carried); carried = ItemStack.EMPTY } }
    open fun clicked(slotId: Int, button: Int, type: ClickType, player: Player) {
        // Out-of-range ids, including the outside-window click, do nothing; the game drops the
        // carried stack on that click.
        val slot = slots.getOrNull(slotId) ?: return
        // Clone, throw, drag-crafting and pickup-all clicks are ignored.
        when (type) {
            ClickType.PICKUP -> {
                val item = slot.item
                if (item.isEmpty) { if (!carried.isEmpty) carried = slot.safeInsert(carried, if (button == 0) carried.count else 1) }
                else if (slot.mayPickup(player)) {
                    if (carried.isEmpty) { val t = slot.remove(if (button == 0) item.count else (item.count + 1) / 2); if (slot.item.isEmpty) slot.set(ItemStack.EMPTY); carried = t; slot.onTake(player, t) }
                    else if (slot.mayPlace(carried)) {
                        if (ItemStack.isSameItemSameTags(item, carried)) carried = slot.safeInsert(carried, if (button == 0) carried.count else 1)
                        else if (carried.count <= slot.getMaxStackSize(carried)) { slot.setByPlayer(carried); carried = item; slot.onTake(player, item) }
                    } else if (ItemStack.isSameItemSameTags(item, carried)) {
                        val t = slot.remove(minOf(item.count, carried.maxStackSize - carried.count)); carried.grow(t.count); if (slot.item.isEmpty) slot.set(ItemStack.EMPTY); slot.onTake(player, t)
                    }
                }
                if (carried.isEmpty) carried = ItemStack.EMPTY
            }
            ClickType.QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return
                var s = quickMoveStack(player, slotId)
                while (!s.isEmpty && ItemStack.isSameItem(slot.item, s)) s = quickMoveStack(player, slotId)
            }
            ClickType.SWAP -> {
                val inv = player.inventory; val hot = inv.getItem(button); val cur = slot.item
                if (hot.isEmpty && cur.isEmpty) return
                if (hot.isEmpty) { if (slot.mayPickup(player)) { inv.setItem(button, cur); slot.setByPlayer(ItemStack.EMPTY); slot.onTake(player, cur) } }
                else if (cur.isEmpty) { if (slot.mayPlace(hot)) { val m = slot.getMaxStackSize(hot); if (hot.count > m) slot.setByPlayer(hot.split(m)) else { inv.setItem(button, ItemStack.EMPTY); slot.setByPlayer(hot) } } }
                else if (slot.mayPickup(player) && slot.mayPlace(hot)) {
                    val m = slot.getMaxStackSize(hot)
                    // When the inventory is full the displaced stack is lost; the game drops it.
                    if (hot.count > m) { slot.setByPlayer(hot.split(m)); slot.onTake(player, cur); inv.add(cur) }
                    else { inv.setItem(button, cur); slot.setByPlayer(hot); slot.onTake(player, cur) }
                }
            }
            else -> {}
        }
    }
    protected fun moveItemStackTo(stack: ItemStack, start: Int, end: Int, reverse: Boolean): Boolean {
        var moved = false
        val order = if (reverse) (end - 1 downTo start) else (start until end)
        if (stack.isStackable) for (i in order) {
            if (stack.isEmpty) break
            val slot = slots[i]; val it = slot.item
            if (!it.isEmpty && ItemStack.isSameItemSameTags(stack, it)) {
                val max = slot.getMaxStackSize(it); val j = it.count + stack.count
                if (j <= max) { stack.count = 0; it.count = j; slot.setChanged(); moved = true }
                else if (it.count < max) { stack.shrink(max - it.count); it.count = max; slot.setChanged(); moved = true }
            }
        }
        if (!stack.isEmpty) for (i in order) {
            val slot = slots[i]
            if (slot.item.isEmpty && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(minOf(stack.count, slot.getMaxStackSize(stack)))); slot.setChanged(); moved = true; break
            }
        }
        return moved
    }
}
