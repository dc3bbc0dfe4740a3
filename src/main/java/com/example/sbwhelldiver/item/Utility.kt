/*
 * Opens item menus and tracks each player's utility slots. A menu item opens its screen on the
 * server and writes an ItemSource, so the client menu finds the same stack; the source resolves to
 * a hand stack or a utility slot. UtilitySlot keeps one in-memory stack per slot per player.
 * BeaconQuickSlot lets a selected beacon slot be used in place of the held stack.
 */
package com.example.sbwhelldiver.item

import com.example.sbwhelldiver.menu.BeaconLoadoutMenu
import com.example.sbwhelldiver.menu.SampleContainerMenu
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.SimpleMenuProvider
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.MenuConstructor
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraftforge.network.NetworkHooks
import java.util.Collections
import java.util.EnumMap
import java.util.WeakHashMap

/** Item whose use opens a menu on the stack in that hand. */
abstract class MenuItem(properties: Item.Properties) : Item(properties) {
    abstract fun open(player: ServerPlayer, source: ItemSource)
    override fun use(level: Level, player: Player, hand: InteractionHand): InteractionResultHolder<ItemStack> {
        // Only the server opens the menu. sidedSuccess returns success on the client and consume
        // on the server.
        if (player is ServerPlayer) open(player, ItemSource.of(hand))
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide)
    }
}

/**
 * The extra data written here is what ModMenus reads back with ItemSource.read on the client. The
 * title uses the item's translation key.
 */
private fun openMenu(player: ServerPlayer, source: ItemSource, name: String, menu: MenuConstructor) =
    NetworkHooks.openScreen(player, SimpleMenuProvider(menu, Component.translatable("item.sbw_helldiver.$name")), source::write)

class BeaconItem(properties: Item.Properties) : MenuItem(properties) {
    override fun open(player: ServerPlayer, source: ItemSource) = Companion.open(player, source)
    companion object {
        // The server menu receives the source object directly; only the client goes through the
        // written byte.
        fun open(player: ServerPlayer, source: ItemSource) =
            openMenu(player, source, "beacon") { id, inv, _ -> BeaconLoadoutMenu(id, inv, source) }
    }
}

class SampleContainerItem(properties: Item.Properties) : MenuItem(properties) {
    override fun open(player: ServerPlayer, source: ItemSource) = Companion.open(player, source)
    companion object {
        fun open(player: ServerPlayer, source: ItemSource) =
            openMenu(player, source, "sample_container") { id, inv, _ -> SampleContainerMenu(id, inv, source) }
    }
}

/** Where a menu's stack lives: a hand, or the player's utility slot. */
sealed class ItemSource {
    abstract fun inventoryIndex(player: Player): Int?
    abstract fun stack(player: Player, slot: UtilitySlot): ItemStack
    class Hand(val hand: InteractionHand) : ItemSource() {
        /**
         * The main hand gives the selected hotbar index, and the off hand gives the fixed index
         * 40.
         */
        override fun inventoryIndex(player: Player) = if (hand == InteractionHand.MAIN_HAND) player.inventory.selected else 40
        override fun stack(player: Player, slot: UtilitySlot): ItemStack = player.getItemInHand(hand)
    }
    object Utility : ItemSource() {
        /**
         * Utility stacks are not in the inventory, so there is no index.
         */
        override fun inventoryIndex(player: Player): Int? = null
        override fun stack(player: Player, slot: UtilitySlot) = slot.get(player)
    }
    /**
     * A hand writes its ordinal, 0 or 1, and Utility writes 2.
     */
    fun write(buf: FriendlyByteBuf) { buf.writeByte((this as? Hand)?.hand?.ordinal ?: 2) }
    companion object {
        fun of(hand: InteractionHand): ItemSource = Hand(hand)
        val UTILITY: ItemSource = Utility
        /**
         * This is the inverse of write: 0 and 1 index InteractionHand.values(), and 2 or more read
         * as Utility.
         */
        fun read(buf: FriendlyByteBuf): ItemSource = buf.readByte().toInt().let { if (it < 2) Hand(InteractionHand.values()[it]) else Utility }
    }
}

enum class UtilitySlot {
    BEACON, SAMPLES;
    fun get(player: Player): ItemStack = slots[player]?.get(this) ?: ItemStack.EMPTY
    /**
     * The player's EnumMap is created on the first set, and the stack is stored as given.
     */
    fun set(player: Player, stack: ItemStack) { slots.getOrPut(player) { EnumMap(UtilitySlot::class.java) }[this] = stack }
    companion object {
        /**
         * Weak keys let a player's entry drop once that Player object is unreachable, and calls
         * through the map are synchronized.
         */
        private val slots: MutableMap<Player, EnumMap<UtilitySlot, ItemStack>> = Collections.synchronizedMap(WeakHashMap())
        fun of(stack: ItemStack): UtilitySlot? = when (stack.item) {
            is BeaconItem -> BEACON
            is SampleContainerItem -> SAMPLES
            else -> null
        }
    }
}

/** While selected, the beacon utility slot stands in for the held main-hand stack. */
object BeaconQuickSlot {
    private val chosen: MutableSet<Player> = Collections.newSetFromMap(Collections.synchronizedMap(WeakHashMap()))
    private fun holdsBeacon(player: Player) = UtilitySlot.BEACON.get(player).item is BeaconItem
    /**
     * Membership alone is not enough. If the beacon slot stops holding a beacon, this reads false
     * even though the set is not cleared.
     */
    fun isSelected(player: Player) = player in chosen && holdsBeacon(player)
    fun select(player: Player, selected: Boolean) { if (selected && holdsBeacon(player)) chosen += player else chosen -= player }
    fun selected(player: Player): ItemStack? = UtilitySlot.BEACON.get(player).takeIf { isSelected(player) }
    fun removeSelected(player: Player): ItemStack? {
        if (!isSelected(player)) return null
        // Returns the beacon stack, then empties the slot and clears the selection.
        return UtilitySlot.BEACON.get(player).also { UtilitySlot.BEACON.set(player, ItemStack.EMPTY); select(player, false) }
    }
    fun replaceSelected(player: Player, stack: ItemStack): Boolean {
        // Changes nothing unless the slot is selected and the new stack is either empty or a
        // beacon. An empty stack also ends the selection.
        if (!isSelected(player) || !(stack.isEmpty || stack.item is BeaconItem)) return false
        UtilitySlot.BEACON.set(player, stack)
        if (stack.isEmpty) select(player, false)
        return true
    }
}
