/*
 * The mod's one config spec, built from the Guard Dog, stratagem cooldown and targeting sections.
 */
package com.example.sbwhelldiver.config

import net.minecraftforge.common.ForgeConfigSpec

object HelldiversConfig {
    val SPEC: ForgeConfigSpec = ForgeConfigSpec.Builder().also {
        GuardDogConfigs.register(it)
        StratagemCooldownConfig.register(it)
        TargetingConfig.register(it)
    }.build()
}
