/*
 * The mod's entry point: the loader constructs it. It registers the mod's registries and config, sets up the
 * network channel once at common setup, and reloads the targeting lists whenever the config loads.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.config.HelldiversConfig
import com.example.sbwhelldiver.config.TargetingConfig
import com.example.sbwhelldiver.init.ModEffects
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.init.ModMenus
import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.network.BeaconNetwork
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.config.ModConfig
import net.minecraftforge.fml.event.config.ModConfigEvent
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext

@Mod("sbw_helldiver")
class SbwHelldiver {
    init {
        val bus = FMLJavaModLoadingContext.get().modEventBus
        ModItems.ITEMS.register(bus)
        ModMenus.MENUS.register(bus)
        ModEntities.ENTITIES.register(bus)
        ModEffects.EFFECTS.register(bus)
        ModSounds.SOUNDS.register(bus)
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HelldiversConfig.SPEC)
        bus.addListener<FMLCommonSetupEvent> { it.enqueueWork { BeaconNetwork.register() } }
        bus.addListener<ModConfigEvent> { if (it.config.spec === HelldiversConfig.SPEC) TargetingConfig.reload() }
    }
}
