/*
 * The mod's deferred registers: items, menus, entities, effects and sounds.
 */
package com.example.sbwhelldiver.init

import com.example.sbwhelldiver.config.GuardDogConfigs
import com.example.sbwhelldiver.entity.SentryHellpodEntity
import com.example.sbwhelldiver.item.BeaconItem
import com.example.sbwhelldiver.item.GuardDogBackpack
import com.example.sbwhelldiver.item.HoverPack
import com.example.sbwhelldiver.item.ItemSource
import com.example.sbwhelldiver.item.JumpPack
import com.example.sbwhelldiver.item.SampleContainerItem
import com.example.sbwhelldiver.item.SupplyBackpack
import com.example.sbwhelldiver.item.WarpPack
import com.example.sbwhelldiver.menu.BeaconLoadoutMenu
import com.example.sbwhelldiver.menu.SampleContainerMenu
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvent
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectCategory
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.item.Item
import net.minecraftforge.common.extensions.IForgeMenuType
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries

/**
 * Namespace for every registry entry below.
 */
private const val MODID = "sbw_helldiver"

object ModItems {
    /**
     * Each entry is a supplier, so DeferredRegister builds the item only when the item registry
     * fires. By then SbwHelldiver has attached ITEMS to the mod bus.
     */
    val ITEMS: DeferredRegister<Item> = DeferredRegister.create(ForgeRegistries.ITEMS, MODID)
    /**
     * Packs, the beacon and the sample container stack to one; cards and samples keep the default
     * stack size.
     */
    private fun single() = Item.Properties().stacksTo(1)
    /**
     * Registers one backpack per Variant entry as <variant id>_backpack, so adding a Variant adds
     * its item.
     */
    private val guardDogs = GuardDogConfigs.Variant.entries.associateWith { v ->
        ITEMS.register("${v.id}_backpack") { GuardDogBackpack(v, single()) }
    }
    /**
     * getValue cannot miss, since every Variant was registered above. guardDogs must stay declared
     * before the named fields below, because object properties initialize in order and would
     * otherwise read a null map.
     */
    fun guardDog(variant: GuardDogConfigs.Variant) = guardDogs.getValue(variant)
    val GUARD_DOG_BACKPACK = guardDog(GuardDogConfigs.Variant.BALLISTIC)
    val LASER_GUARD_DOG_BACKPACK = guardDog(GuardDogConfigs.Variant.LASER)
    val STUN_GUARD_DOG_BACKPACK = guardDog(GuardDogConfigs.Variant.ELECTRIC)
    val FLAME_GUARD_DOG_BACKPACK = guardDog(GuardDogConfigs.Variant.FLAME)
    val GAS_GUARD_DOG_BACKPACK = guardDog(GuardDogConfigs.Variant.GAS)
    val SUPPLY_BACKPACK = ITEMS.register("supply_backpack") { SupplyBackpack(single()) }
    val WARP_PACK = ITEMS.register("warp_pack") { WarpPack(single()) }
    val JUMP_PACK = ITEMS.register("jump_pack") { JumpPack(single()) }
    val HOVER_PACK = ITEMS.register("hover_pack") { HoverPack(single()) }
    val BEACON = ITEMS.register("beacon") { BeaconItem(single()) }
    val STRATAGEM_CARD = ITEMS.register("stratagem_card") { Item(Item.Properties()) }
    val SAMPLE_CONTAINER = ITEMS.register("sample_container") { SampleContainerItem(single()) }
    val COMMON_SAMPLE = ITEMS.register("common_sample") { Item(Item.Properties()) }
    val RARE_SAMPLE = ITEMS.register("rare_sample") { Item(Item.Properties()) }
    val SUPER_SAMPLE = ITEMS.register("super_sample") { Item(Item.Properties()) }
}

object ModMenus {
    val MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID)
    val BEACON_LOADOUT = MENUS.register("beacon_loadout") {
        // The client builds its copy of the menu from the ItemSource byte that openMenu writes.
        // That way both sides resolve the same stack source.
        IForgeMenuType.create { id, inv, buf -> BeaconLoadoutMenu(id, inv, ItemSource.read(buf)) }
    }
    val SAMPLE_CONTAINER = MENUS.register("sample_container") {
        // Same pattern as the loadout menu: the source comes from the extra data in the open
        // packet.
        IForgeMenuType.create { id, inv, buf -> SampleContainerMenu(id, inv, ItemSource.read(buf)) }
    }
}

object ModEntities {
    val ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID)
    /**
     * Both sentries share the SentryHellpodEntity class and a 0.9 by 1.6 box. Only the registered
     * type, which the entity compares in its tick, sets the tesla tower apart.
     */
    private fun sentry(id: String) = ENTITIES.register(id) {
        EntityType.Builder.of(::SentryHellpodEntity, MobCategory.MISC).sized(0.9f, 1.6f).build(id)
    }
    val MACHINE_GUN_SENTRY = sentry("machine_gun_sentry")
    val TESLA_TOWER = sentry("tesla_tower")
}

object ModEffects {
    val EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID)
    /**
     * A harmful effect, registered as sbw_helldiver:stun.
     */
    val STUN = EFFECTS.register("stun") { MobEffect(MobEffectCategory.HARMFUL, 0x8fd3ff) }
}

object ModSounds {
    val SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID)
    /**
     * Maps each sound name to its registry object, and the event id uses that same name under the
     * mod namespace. A variable range event's reach scales with its volume.
     */
    val EVENTS = listOf("sfx_warp_pack_depart", "sfx_warp_pack_arrive").associateWith {
        SOUNDS.register(it) { SoundEvent.createVariableRangeEvent(ResourceLocation(MODID, it)) }
    }
}
