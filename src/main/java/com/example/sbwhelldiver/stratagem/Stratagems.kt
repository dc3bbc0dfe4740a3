/*
 * Converts between stratagem ids and card stacks, which carry the id as a Stratagem string tag.
 */
package com.example.sbwhelldiver.stratagem

import com.example.sbwhelldiver.config.StratagemCooldownConfig
import com.example.sbwhelldiver.init.ModItems
import net.minecraft.world.item.ItemStack

object Stratagems {
    /**
     * Returns null for any other item, a card with no tag, or an id that is not among the config's
     * baseSeconds keys.
     */
    fun fromItem(stack: ItemStack): String? = if (stack.item != ModItems.STRATAGEM_CARD.get()) null
        else stack.tag?.getString("Stratagem")?.takeIf { it in StratagemCooldownConfig.baseSeconds }
    fun card(id: String) = ItemStack(ModItems.STRATAGEM_CARD.get()).apply { orCreateTag.putString("Stratagem", id) }
}
