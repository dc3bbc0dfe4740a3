// Stand-in for the Minecraft/Forge host (not the real game): built-in registries
package net.minecraft.core.registries
import net.minecraft.core.Registry
import net.minecraft.sounds.SoundEvent
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.EntityType
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.Item
object BuiltInRegistries {
    @JvmField val ITEM = Registry<Item>("air")
    @JvmField val ENTITY_TYPE = Registry<EntityType<*>>("pig")
    @JvmField val MENU = Registry<MenuType<*>>("none")
    @JvmField val MOB_EFFECT = Registry<MobEffect>("none")
    @JvmField val SOUND_EVENT = Registry<SoundEvent>("none")
    /**
     * Only five registries exist here; Minecraft has many more built-in registries.
     */
    val ALL = listOf(ITEM, ENTITY_TYPE, MENU, MOB_EFFECT, SOUND_EVENT)
}
