/*
 * Lets the player edit the four card slots stored on a beacon item, next to their own inventory.
 * The beacon stack is found once, through its inventory slot or, when it has none, through the
 * beacon utility slot. Its stored items fill the card container. After that, every change to the
 * cards on the server is written back onto that same stack. The beacon's own inventory slot is
 * locked against clicks, hotbar swaps and shift-clicks.
 */
package com.example.sbwhelldiver.menu

import com.example.sbwhelldiver.init.ModMenus
import com.example.sbwhelldiver.item.BeaconItem
import com.example.sbwhelldiver.item.ItemSource
import com.example.sbwhelldiver.item.UtilitySlot
import com.example.sbwhelldiver.stratagem.BeaconData
import com.example.sbwhelldiver.stratagem.Stratagems
import net.minecraft.world.InteractionHand
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack

class BeaconLoadoutMenu(
    id: Int,
    val inventory: Inventory,
    private val itemSource: ItemSource
) : AbstractContainerMenu(ModMenus.BEACON_LOADOUT.get(), id) {
    constructor(id: Int, inventory: Inventory, hand: InteractionHand) : this(id, inventory, ItemSource.of(hand))

    /**
     * Null when the source has no inventory index; `current` then reads the stack from the beacon
     * utility slot instead.
     */
    private val sourceSlot = itemSource.inventoryIndex(inventory.player)
    /**
     * Captured once, so `stillValid` fails as soon as a different stack object sits where the
     * beacon was.
     */
    private val source: ItemStack = current()
    private var loading = true
    val cards: SimpleContainer = object : SimpleContainer(4) {
        override fun setChanged() {
            super.setChanged()
            // Skips write-back on the client, while `init` is filling the cards, and after the
            // beacon has been moved or replaced.
            if (!loading && !inventory.player.level().isClientSide && stillValid(inventory.player)) {
                // Always writes all four slots in order, empty ones included.
                BeaconData.setItems(source, (0..3).map(::getItem))
                inventory.setChanged()
            }
        }
    }

    init {
        // Loading stays true here, so filling each card slot does not write the same data back.
        BeaconData.storedItems(source).forEachIndexed(cards::setItem)
        repeat(4) { slot ->
            addSlot(object : Slot(cards, slot, 27 + 56 * slot, 48) {
                override fun mayPlace(stack: ItemStack): Boolean = Stratagems.fromItem(stack) != null

                override fun getMaxStackSize(): Int = 1
            })
        }
        // Main inventory indices 9–35 become menu slots 4–30; for example row 1, col 2 is
        // inventory index 20 drawn at (80, 119).
        repeat(3) { row -> repeat(9) { col -> addSlot(playerSlot(col + row * 9 + 9, 44 + col * 18, 101 + row * 18)) } }
        repeat(9) { slot -> addSlot(playerSlot(slot, 44 + slot * 18, 159)) }
        loading = false
    }

    private fun current(): ItemStack = sourceSlot?.let { inventory.getItem(it) }
        ?: itemSource.stack(inventory.player, UtilitySlot.BEACON)

    // The slot holding the beacon itself can be neither taken from nor placed into
    private fun playerSlot(slotIndex: Int, x: Int, y: Int): Slot = object : Slot(inventory, slotIndex, x, y) {
        override fun mayPickup(player: Player): Boolean = slotIndex != sourceSlot && super.mayPickup(player)

        override fun mayPlace(stack: ItemStack): Boolean = slotIndex != sourceSlot && super.mayPlace(stack)
    }

    override fun stillValid(player: Player): Boolean = player.isAlive && current() === source && source.item is BeaconItem

    override fun clicked(slotId: Int, button: Int, type: ClickType, player: Player) {
        // For SWAP the button is the hotbar index, so pressing the key for the beacon's own slot
        // is ignored.
        if (type != ClickType.SWAP || button != sourceSlot) super.clicked(slotId, button, type, player)
    }

    override fun quickMoveStack(player: Player, index: Int): ItemStack {
        val slot = slots.getOrNull(index) ?: return ItemStack.EMPTY
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY
        val stack = slot.item
        val copy = stack.copy()
        // Cards go into the player slots from the end backwards; player items go into the cards
        // only if they map to a stratagem.
        if (index < 4) {
            if (!moveItemStackTo(stack, 4, slots.size, true)) return ItemStack.EMPTY
        } else {
            if (Stratagems.fromItem(stack) == null || !moveItemStackTo(stack, 0, 4, false)) return ItemStack.EMPTY
        }
        if (stack.isEmpty) slot.setByPlayer(ItemStack.EMPTY) else slot.setChanged()
        slot.onTake(player, stack)
        return copy
    }
}
