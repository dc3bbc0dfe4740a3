/*
 * Opens a sample container item and shows only the player's inventory around it. The buttons and
 * shift-clicks move samples in and out through `SampleStorage`. The container stack is captured at
 * construction, and the menu stays valid only while that same object remains in its slot or
 * utility slot. Button ids pack a sample index and an action into one number. Shift-clicking a
 * sample item deposits that sample type instead of moving the stack between slots.
 */
package com.example.sbwhelldiver.menu

import com.example.sbwhelldiver.init.ModMenus
import com.example.sbwhelldiver.item.ItemSource
import com.example.sbwhelldiver.item.UtilitySlot
import com.example.sbwhelldiver.survival.SampleStorage
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack

class SampleContainerMenu(
    id: Int,
    val inventory: Inventory,
    private val source: ItemSource
) : AbstractContainerMenu(ModMenus.SAMPLE_CONTAINER.get(), id) {
    constructor(id: Int, inventory: Inventory, hand: InteractionHand) : this(id, inventory, ItemSource.of(hand))

    private val sourceSlot = source.inventoryIndex(inventory.player)
    /**
     * Stored by identity, so swapping in another stack, even an identical one, closes the menu.
     */
    private val opened = getContainer()

    init {
        repeat(3) { row -> repeat(9) { col -> addSlot(playerSlot(9 + row * 9 + col, 8 + col * 18, 124 + row * 18)) } }
        repeat(9) { slot -> addSlot(playerSlot(slot, 8 + slot * 18, 182)) }
        // Off-screen slot for a container held in the offhand
        if (sourceSlot == 40) addSlot(playerSlot(40, -1000, -1000))
    }

    fun getContainer(): ItemStack = sourceSlot?.let { inventory.getItem(it) }
        ?: source.stack(inventory.player, UtilitySlot.SAMPLES)

    // The slot holding the container itself can be neither taken from nor placed into
    private fun playerSlot(slotIndex: Int, x: Int, y: Int): Slot = object : Slot(inventory, slotIndex, x, y) {
        // Unlike the beacon menu, these checks skip the base slot rules and compare only the
        // index.
        override fun mayPickup(player: Player): Boolean = slotIndex != sourceSlot

        override fun mayPlace(stack: ItemStack): Boolean = slotIndex != sourceSlot
    }

    override fun stillValid(player: Player): Boolean = player.isAlive && getContainer() === opened && SampleStorage.isContainer(getContainer())

    override fun clicked(slotId: Int, button: Int, type: ClickType, player: Player) {
        if (type != ClickType.SWAP || button != sourceSlot) super.clicked(slotId, button, type, player)
    }

    override fun clickMenuButton(player: Player, id: Int): Boolean {
        // Ids 0–11 cover three sample indices with four actions each; anything else is rejected.
        if (player.level().isClientSide || !stillValid(player) || id !in 0 until 12) return false
        // For example, id 6 gives index 1 and action 2, which withdraws up to 64 of sample 1.
        val index = id / 4
        when (id % 4) {
            0 -> SampleStorage.deposit(player, getContainer(), index)
            1 -> SampleStorage.withdraw(player, getContainer(), index, 1)
            2 -> SampleStorage.withdraw(player, getContainer(), index, 64)
            // 64 * 36 = 2304, a full stack for each of the 36 main inventory slots.
            3 -> SampleStorage.withdraw(player, getContainer(), index, 64 * 36)
        }
        broadcastChanges()
        return true
    }

    override fun quickMoveStack(player: Player, index: Int): ItemStack {
        if (player.level().isClientSide || !stillValid(player)) return ItemStack.EMPTY
        val slot = slots.getOrNull(index) ?: return ItemStack.EMPTY
        if (!slot.mayPickup(player)) return ItemStack.EMPTY
        val stack = slot.item
        // A negative index means the item is not a sample.
        val sample = SampleStorage.index(stack.item)
        if (sample < 0 || stack.isEmpty) return ItemStack.EMPTY
        val copy = stack.copy()
        // Only the sample index is passed, so `SampleStorage.deposit` decides how much of the
        // player's items it takes.
        SampleStorage.deposit(player, getContainer(), sample)
        broadcastChanges()
        return copy
    }
}
