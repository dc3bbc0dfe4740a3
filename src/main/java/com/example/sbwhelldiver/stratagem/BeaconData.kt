/*
 * Reads and writes a beacon's cards as an NBT list of saved item compounds under the key Cards.
 */
package com.example.sbwhelldiver.stratagem

import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.Tag
import net.minecraft.world.item.ItemStack

/** The four stratagem cards saved on a beacon stack. */
object BeaconData {
    fun storedItems(stack: ItemStack): List<ItemStack> {
        val list = stack.tag?.getList("Cards", Tag.TAG_COMPOUND.toInt())
        // Always gives four entries: a missing or short list is padded with EMPTY, and entries
        // past the fourth are ignored.
        return List(4) { if (list != null && it < list.size) ItemStack.of(list.getCompound(it)) else ItemStack.EMPTY }
    }
    fun setItems(stack: ItemStack, items: List<ItemStack>) {
        stack.orCreateTag.put("Cards", ListTag().apply { items.forEach { add(it.save(CompoundTag())) } })
    }
}
