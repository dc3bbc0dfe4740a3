/*
 * Game tests that change config values, reload them and check the targeting and backpack behaviour
 * that follows. Each test wraps its changes in a ConfigTestSnapshot that is closed afterwards, and
 * the targeting test reloads again once it is closed. Every assertion runs in the same tick before
 * succeed, so the 20-tick timeout is only a bound.
 */
package com.example.sbwhelldiver.gametest

import com.example.sbwhelldiver.config.GuardDogConfigs
import com.example.sbwhelldiver.config.HelldiversConfig
import com.example.sbwhelldiver.config.TargetingConfig
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.GuardDogBackpack
import net.minecraft.gametest.framework.GameTest
import net.minecraft.gametest.framework.GameTestHelper
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.ItemStack
import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.gametest.GameTestHolder
import net.minecraftforge.gametest.PrefixGameTestTemplate

@GameTestHolder("sbw_helldiver") @PrefixGameTestTemplate(false) object GuardDogConfigGameTests {
    @GameTest(template = "sentry_test", timeoutTicks = 20) @JvmStatic fun targetingModeAndScope(helper: GameTestHelper) {
        // Unchecked casts look up live values by their spec path, so setting them writes straight
        // into the running config.
        val mode = HelldiversConfig.SPEC.values.get("targeting.mode") as ForgeConfigSpec.EnumValue<TargetingConfig.Mode>
        val global = HelldiversConfig.SPEC.values.get("targeting.entities") as ForgeConfigSpec.ConfigValue<List<String>>
        val attackers = HelldiversConfig.SPEC.values.get("targeting.attackers") as ForgeConfigSpec.ConfigValue<List<String>>
        val peaceful = EntityType.COW.create(helper.level)!!
        val hostile = EntityType.ZOMBIE.create(helper.level)!!
        val ballistic = EntityType.getKey(ModEntities.MACHINE_GUN_SENTRY.get())
        val laser = GuardDogConfigs.Variant.LASER.targetingId
        val unaffected = GuardDogConfigs.Variant.BALLISTIC.targetingId
        val snapshot = ConfigTestSnapshot()
        try {
            mode.set(TargetingConfig.Mode.WHITELIST)
            global.set(listOf("minecraft:cow", "another_mod:creature"))
            // The rule list gives one id unqualified and one with a namespace, and both entries
            // are expected to scope the whitelist to their Guard Dog.
            attackers.set(listOf("machine_gun_sentry", "sbw_helldiver:laser_guard_dog"))
            TargetingConfig.reload()
            listOf(ballistic, laser).forEach {
                // In whitelist mode a listed creature gives true and an unlisted one gives false,
                // for both scoped attackers.
                helper.assertTrue(TargetingConfig.decision(it, peaceful) == true, "The whitelist did not enable a neutral creature")
                helper.assertTrue(TargetingConfig.decision(it, hostile) == false, "The whitelist retained an unlisted hostile")
            }
            // An attacker missing from the rule list gets null, which means ordinary targeting
            // rather than a forced choice.
            helper.assertTrue(TargetingConfig.decision(unaffected, hostile) == null, "A scoped rule spilled over to another Guard Dog")

            mode.set(TargetingConfig.Mode.BLACKLIST)
            global.set(listOf("minecraft:zombie"))
            // With the rule list emptied, the global blacklist applies to every attacker,
            // including the one the whitelist left unscoped.
            attackers.set(emptyList())
            TargetingConfig.reload()
            listOf(ballistic, laser, unaffected).forEach {
                helper.assertTrue(TargetingConfig.decision(it, hostile) == false, "The global blacklist missed a listed creature")
                // A blacklist only forbids what it names, so the unlisted cow gives null instead
                // of true.
                helper.assertTrue(TargetingConfig.decision(it, peaceful) == null, "The blacklist replaced normal hostility for other creatures")
            }

            global.set(emptyList()); TargetingConfig.reload()
            helper.assertTrue(TargetingConfig.decision(ballistic, hostile) == null, "An empty list must use ordinary targeting")
        } finally {
            snapshot.close()
            // Reloading after the snapshot closes keeps TargetingConfig's loaded lists in step
            // with the restored values.
            TargetingConfig.reload()
        }
        helper.succeed()
    }

    @GameTest(template = "sentry_test", timeoutTicks = 20) @JvmStatic fun variantHealthAmmoAndRepair(helper: GameTestHelper) {
        val ballistic = GuardDogConfigs.get(GuardDogConfigs.Variant.BALLISTIC)
        val maxHealth = ballistic.maxHealth
        val repairTicks = ballistic.repairTicks
        val maxAmmo = ballistic.ammunition!!
        val reserveMags = ballistic.reserves!!
        val backpack = ItemStack(ModItems.GUARD_DOG_BACKPACK.get())
        val gasBackpack = ItemStack(ModItems.GAS_GUARD_DOG_BACKPACK.get())
        // This is read before any setting changes, so it is the baseline for the leak check at the
        // end.
        val originalCapacity = GuardDogBackpack.capacity(gasBackpack)

        ConfigTestSnapshot().use {
            // A repair time of 0 ticks means docking should restore full health at once. A full
            // refill of 21 rounds and 3 magazines is the expected result.
            maxHealth.set(180.0); repairTicks.set(0); maxAmmo.set(21); reserveMags.set(3)
            helper.assertTrue(GuardDogBackpack.health(backpack) == 180f, "A fresh pack ignored its configured maximum health")
            GuardDogBackpack.updateHealth(backpack, 30f)
            GuardDogBackpack.dock(backpack, helper.level.gameTime)
            helper.assertTrue(GuardDogBackpack.health(backpack) == 180f, "Zero-tick repair did not restore health on docking")
            GuardDogBackpack.refill(backpack)
            helper.assertTrue(GuardDogBackpack.ammo(backpack) == 21 && GuardDogBackpack.spareMags(backpack) == 3, "Resupply did not use the configured capacities")
            maxAmmo.set(14); reserveMags.set(1)
            // The pack still holds 21 and 3, so reads must clamp to the lowered caps of 14 and 1
            // without a fresh refill.
            helper.assertTrue(GuardDogBackpack.ammo(backpack) == 14 && GuardDogBackpack.spareMags(backpack) == 1, "Existing pack contents exceeded the reduced capacity")
            helper.assertTrue(GuardDogBackpack.capacity(gasBackpack) == originalCapacity, "Ballistic capacity leaked into the gas variant")
        }
        helper.succeed()
    }
}
