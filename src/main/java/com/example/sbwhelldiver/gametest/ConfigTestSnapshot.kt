/*
 * Saves every value of the mod's config spec when made and puts them all back when closed, so a game test
 * can change settings freely.
 */
package com.example.sbwhelldiver.gametest

import com.example.sbwhelldiver.config.HelldiversConfig
import net.minecraftforge.common.ForgeConfigSpec

class ConfigTestSnapshot : AutoCloseable {
    private val saved = HelldiversConfig.SPEC.values.values.associateWith { it.get() }

    @Suppress("UNCHECKED_CAST")
    override fun close() = saved.forEach { (value, old) -> (value as ForgeConfigSpec.ConfigValue<Any?>).set(old) }
}
