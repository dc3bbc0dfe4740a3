/*
 * Moves samples between a player's inventory and a sample container stack. Index 0, 1 or 2 picks
 * the sample item, and the count for each index is kept in the container's tag.
 */
package com.example.sbwhelldiver.survival

import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.SampleContainerItem
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack

/** Sample counts (common, rare, super) kept as ints "Sample0..2" on a sample container. */
object SampleStorage {
    private fun sample(index: Int): Item = listOf(ModItems.COMMON_SAMPLE, ModItems.RARE_SAMPLE, ModItems.SUPER_SAMPLE)[index].get()
    /**
     * Gives -1 for an item that is none of the three samples.
     */
    fun index(item: Item) = (0..2).firstOrNull { sample(it) == item } ?: -1
    fun isContainer(stack: ItemStack) = stack.item is SampleContainerItem
    /**
     * A container with no tag counts as zero.
     */
    fun count(container: ItemStack, index: Int) = container.tag?.getInt("Sample$index") ?: 0
    private fun put(container: ItemStack, index: Int, n: Int) = container.orCreateTag.putInt("Sample$index", n)
    fun deposit(player: Player, container: ItemStack, index: Int) {
        val inv = player.inventory
        var n = count(container, index)
        // Every inventory slot is scanned, and each matching stack is added to the count and
        // cleared; for example stacks of 10 and 5 add 15.
        for (i in 0 until inv.containerSize) inv.getItem(i).takeIf { it.`is`(sample(index)) }?.let { n += it.count; inv.setItem(i, ItemStack.EMPTY) }
        put(container, index, n)
    }
    /** Gives up to [count] in stacks of 64, only what fits. */
    fun withdraw(player: Player, container: ItemStack, index: Int, count: Int) {
        val stored = this.count(container, index)
        var left = minOf(count, stored)
        while (left > 0) {
            val stack = ItemStack(sample(index), minOf(left, 64))
            val n = stack.count
            player.inventory.add(stack)
            // inventory.add shrinks the stack by what fit, so n minus the remainder is what was
            // handed out; any remainder means the inventory is full.
            left -= n - stack.count
            if (!stack.isEmpty) break
        }
        // Only what was handed out is removed: with 100 stored, 80 asked and 10 not fitting, 100 -
        // (80 - 10) leaves 30.
        put(container, index, stored - (minOf(count, stored) - left))
    }
}
