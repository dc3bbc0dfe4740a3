/*
 * Checks the mod's startup through the host Launcher: that every discovered game test passes, that
 * guard-dog options are per variant and fall back to defaults while the config spec is not loaded,
 * and that stratagem cooldowns, use counts and rearm times have the expected values.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.config.GuardDogConfigs
import com.example.sbwhelldiver.config.HelldiversConfig
import com.example.sbwhelldiver.config.StratagemCooldownConfig
import com.example.sbwhelldiver.entity.EagleAttack
import com.example.sbwhelldiver.gametest.ConfigTestSnapshot
import host.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ModStartTest {
    /**
     * Launcher.load returns at once once it has run, so each test instance may call it without
     * loading the mod twice.
     */
    init { Launcher.load() }

    /**
     * runGameTests returns the number of failed game tests, so zero means all of them passed.
     */
    @Test fun gameTestsPassInTheHost() = assertEquals(0, Launcher.runGameTests())

    @Test fun guardDogOptionsPerVariantAndDefaultsBeforeLoad() {
        val spec = HelldiversConfig.SPEC
        ConfigTestSnapshot().use {
            GuardDogConfigs.get(GuardDogConfigs.Variant.GAS).ammunition!!.set(7)
            // With isLoaded false, the 7 set just above is ignored and the default of 100 is
            // expected; the finally block turns the flag back on even if the assert fails, so
            // later reads see live values.
            spec.isLoaded = false
            try {
                assertEquals(100, GuardDogConfigs.ammoCapacity(GuardDogConfigs.Variant.GAS))
            } finally { spec.isLoaded = true }
            assertEquals(7, GuardDogConfigs.ammoCapacity(GuardDogConfigs.Variant.GAS))
            assertEquals(0, GuardDogConfigs.ammoCapacity(GuardDogConfigs.Variant.LASER))
            assertEquals(8, GuardDogConfigs.reserveCapacity(GuardDogConfigs.Variant.BALLISTIC))
            assertNull(GuardDogConfigs.byId("no_such_dog"))
        }
        // Outside the snapshot block the GAS ammunition is expected to read its default of 100
        // again, so the 7 set inside must not outlive the block.
        assertEquals(100, GuardDogConfigs.ammoCapacity(GuardDogConfigs.Variant.GAS))
    }

    @Test fun cooldownTicksUsesAndRearm() {
        assertEquals(143, StratagemCooldownConfig.ticks("eagle_airstrike"))
        assertEquals(0, StratagemCooldownConfig.ticks("resupply"))
        assertEquals(EagleAttack.fromId("eagle_strafing_run").defaultUses, StratagemCooldownConfig.maxUses("eagle_strafing_run"))
        assertEquals(3, StratagemCooldownConfig.maxUses("orbital_laser"))
        assertEquals(5, StratagemCooldownConfig.maxUses("resupply"))
        assertEquals(-1, StratagemCooldownConfig.maxUses("tesla_tower"))
        assertEquals(2052, StratagemCooldownConfig.rearmTicks(true))
        assertEquals(2280, StratagemCooldownConfig.rearmTicks(false))
        assertThrows<IllegalArgumentException> { EagleAttack.fromId("eagle_unknown") }
    }
}
