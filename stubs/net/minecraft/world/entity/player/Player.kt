// Stand-in for the Minecraft/Forge host (not the real game): players and their inventories
package net.minecraft.world.entity.player
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.world.Container
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemCooldowns
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import java.util.OptionalInt
/**
 * Players and inventories reduced to plain slot lists.
 */
class Abilities { var invulnerable = false; var mayfly = false; var flying = false; var instabuild = false }
open class Player(level: Level, val playerName: String) : LivingEntity(EntityType.PLAYER, level) {
    val inventory = Inventory(this)
    val abilities = Abilities()
    val cooldowns = ItemCooldowns()
    val persistentData = CompoundTag()
    var isCreative = false
    override var isSpectator = false
    /**
     * Has no slots, unlike the game's inventory menu with its crafting and armor slots.
     */
    val inventoryMenu: AbstractContainerMenu = object : AbstractContainerMenu(null, 0) {
        override fun stillValid(p: Player) = true
        override fun quickMoveStack(p: Player, i: Int) = ItemStack.EMPTY
    }
    var containerMenu = inventoryMenu
    override val displayName: Component get() = Component.literal(playerName)
    override fun getItemBySlot(s: EquipmentSlot): ItemStack = when (s) {
        EquipmentSlot.MAINHAND -> inventory.getSelected()
        EquipmentSlot.OFFHAND -> inventory.offhand[0]
        else -> inventory.armor[s.index]
    }
    override fun setItemSlot(s: EquipmentSlot, stack: ItemStack) = when (s) {
        EquipmentSlot.MAINHAND -> inventory.items[inventory.selected] = stack
        EquipmentSlot.OFFHAND -> inventory.offhand[0] = stack
        else -> inventory.armor[s.index] = stack
    }
    open fun openMenu(p: MenuProvider?): OptionalInt = OptionalInt.empty()
    fun closeContainer() { containerMenu.removed(this); containerMenu = inventoryMenu }
    override fun tick() { super.tick(); cooldowns.tick() }
}
class Inventory(@JvmField val player: Player) : Container {
    val items = MutableList(36) { ItemStack.EMPTY }
    val armor = MutableList(4) { ItemStack.EMPTY }
    val offhand = MutableList(1) { ItemStack.EMPTY }
    var selected = 0
    override val containerSize get() = 41
    private fun at(i: Int) = when { i < 36 -> items to i; i < 40 -> armor to i - 36; else -> offhand to i - 40 }
    override fun getItem(slot: Int) = if (slot !in 0..40) ItemStack.EMPTY else at(slot).let { (l, i) -> l[i] }
    /**
     * Throws for slots outside 0..40, where the game ignores them.
     */
    override fun setItem(slot: Int, stack: ItemStack) { at(slot).let { (l, i) -> l[i] = stack } }
    override fun setChanged() {}
    fun getSelected(): ItemStack = if (selected in 0..8) items[selected] else ItemStack.EMPTY
    fun removeFromSelected(all: Boolean): ItemStack { val s = getSelected(); return if (s.isEmpty) ItemStack.EMPTY else removeItem(selected, if (all) s.count else 1) }
    override fun removeItem(slot: Int, n: Int): ItemStack { val s = getItem(slot); if (s.isEmpty || n <= 0) return ItemStack.EMPTY; val r = s.split(n); if (s.isEmpty) setItem(slot, ItemStack.EMPTY); return r }
    fun getFreeSlot() = items.indexOfFirst { it.isEmpty }
    /**
     * Merges into main slots only, not first into the selected and offhand slots as the game does,
     * and creative players get no special case.
     */
    fun add(stack: ItemStack): Boolean {
        if (stack.isEmpty) return false
        for (s in items) if (!s.isEmpty && ItemStack.isSameItemSameTags(s, stack) && s.count < s.maxStackSize) {
            val k = minOf(stack.count, s.maxStackSize - s.count); s.grow(k); stack.shrink(k); if (stack.isEmpty) return true
        }
        while (!stack.isEmpty) { val f = getFreeSlot(); if (f < 0) return false; items[f] = stack.split(stack.maxStackSize) }
        return true
    }
}
