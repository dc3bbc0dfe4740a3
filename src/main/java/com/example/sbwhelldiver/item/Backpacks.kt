/*
 * Defines the mod's backpack items and reads their state from the stack's tag. Guard Dog packs
 * keep ammo, spare magazines, health and a repair end time in the tag. When a key is missing, each
 * falls back to a config-driven full value. Supply packs keep a case count. StratagemBackpacks
 * finds whichever of the five pack types is worn in the chest slot, and the other game code goes
 * through it.
 */
package com.example.sbwhelldiver.item

import com.example.sbwhelldiver.client.WarpPackVisual
import com.example.sbwhelldiver.config.GuardDogConfigs
import com.example.sbwhelldiver.config.HelldiversConfig
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraftforge.client.extensions.common.IClientItemExtensions
import net.minecraftforge.common.ForgeConfigSpec
import java.util.function.Consumer

object StratagemBackpacks {
    /**
     * Returns the chest stack only if it is one of the five pack items; otherwise, including an
     * empty slot, it returns null.
     */
    fun equipped(player: Player): ItemStack? = player.getItemBySlot(EquipmentSlot.CHEST).takeIf {
        it.item.let { i -> i is GuardDogBackpack || i is SupplyBackpack || i is WarpPack || i is JumpPack || i is HoverPack }
    }
}

class GuardDogBackpack(val variant: GuardDogConfigs.Variant, properties: Item.Properties) : Item(properties) {
    companion object {
        /**
         * Until the spec has loaded, config values cannot be read, so the declared default is used
         * instead.
         */
        private fun <T : Any> live(v: ForgeConfigSpec.ConfigValue<T>): T = if (HelldiversConfig.SPEC.isLoaded) v.get() else v.default
        private fun variant(stack: ItemStack) = (stack.item as GuardDogBackpack).variant
        /** Stored int clamped to 0..cap; a pack without the tag counts as full. */
        private fun stored(stack: ItemStack, key: String, cap: Int) =
            (stack.tag?.takeIf { it.contains(key) }?.getInt(key) ?: cap).coerceIn(0, cap)
        fun capacity(stack: ItemStack) = GuardDogConfigs.ammoCapacity(variant(stack))
        fun reserveCapacity(stack: ItemStack) = GuardDogConfigs.reserveCapacity(variant(stack))
        /**
         * With a capacity of 60, no tag gives 60, a stored 75 gives 60 and a stored -2 gives 0.
         */
        fun ammo(stack: ItemStack) = stored(stack, "Ammo", capacity(stack))
        fun spareMags(stack: ItemStack) = stored(stack, "SpareMags", reserveCapacity(stack))
        /**
         * A variant with no ammunition setting counts as an energy pack.
         */
        fun isEnergy(stack: ItemStack) = GuardDogConfigs.get(variant(stack)).ammunition == null
        /**
         * A missing Health key means full health, taken from the variant's live maxHealth.
         */
        fun health(stack: ItemStack): Float = stack.tag?.takeIf { it.contains("Health") }?.getFloat("Health")
            ?: live(GuardDogConfigs.get(variant(stack)).maxHealth).toFloat()
        /**
         * The value is stored exactly as given, with no clamp.
         */
        fun updateHealth(stack: ItemStack, health: Float) = stack.orCreateTag.putFloat("Health", health)
        /** Zero repair ticks restore full health at once; otherwise the repair end time is stored. */
        fun dock(stack: ItemStack, gameTime: Long) {
            val ticks = live(GuardDogConfigs.get(variant(stack)).repairTicks)
            // Removing Health makes health() report maxHealth again. RepairedAt holds the game
            // time when repair ends: docked at 1000 with 200 repair ticks, it stores 1200.
            if (ticks == 0) stack.orCreateTag.remove("Health") else stack.orCreateTag.putLong("RepairedAt", gameTime + ticks)
        }
        /**
         * Writes both counts at their current caps instead of removing the keys.
         */
        fun refill(stack: ItemStack) = stack.orCreateTag.run { putInt("Ammo", capacity(stack)); putInt("SpareMags", reserveCapacity(stack)) }
    }
}

class SupplyBackpack(properties: Item.Properties) : Item(properties) {
    companion object {
        /**
         * A missing Cases key counts as a full 4, and stored values are clamped to 0..4.
         */
        fun cases(stack: ItemStack) = (stack.tag?.takeIf { it.contains("Cases") }?.getInt("Cases") ?: 4).coerceIn(0, 4)
    }
}

class WarpPack(properties: Item.Properties) : Item(properties) {
    /**
     * Gives the client a custom item renderer taken from WarpPackVisual.
     */
    override fun initializeClient(consumer: Consumer<IClientItemExtensions>) =
        consumer.accept(object : IClientItemExtensions { override fun getCustomRenderer() = WarpPackVisual.itemRenderer })
}

/**
 * A plain marker item; equipped and the flight code recognize it by its type.
 */
class JumpPack(properties: Item.Properties) : Item(properties)

class HoverPack(properties: Item.Properties) : Item(properties)
