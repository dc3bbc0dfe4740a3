/*
 * Tests the backpack HUD meter, the guard dog backpack's ammo rules and the tesla tower's chain
 * attack in a world loaded through Launcher. The HUD is captured by posting a RenderGuiEvent.Post
 * with a fresh GuiGraphics and then reading back the draw ops it recorded. The tesla tests place
 * the player at 100.5 and the tower at the origin, and they line mobs up along x so distance from
 * the tower depends only on x. One test changes targeting config inside a ConfigTestSnapshot block
 * and reloads TargetingConfig afterwards.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.config.TargetingConfig
import com.example.sbwhelldiver.gametest.ConfigTestSnapshot
import com.example.sbwhelldiver.init.ModEffects
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.GuardDogBackpack
import host.Launcher
import host.World
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Blocks
import net.minecraftforge.client.event.RenderGuiEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.common.ForgeConfigSpec
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HudAndTeslaTest {
    init { Launcher.load() }

    private val level = World.server().overworld()
    private val player = World.player(level, "diver")

    /**
     * Returns the draw ops recorded for one HUD frame; an empty list means nothing was drawn.
     */
    private fun hud() = GuiGraphics().also { MinecraftForge.EVENT_BUS.post(RenderGuiEvent.Post(it, 0f)) }.ops

    @Test fun hudDrawsTheWornPackMeterAndNothingOtherwise() {
        // No pack is worn yet, so nothing must be drawn.
        assertTrue(hud().isEmpty())
        val dog = ItemStack(ModItems.GUARD_DOG_BACKPACK.get())
        GuardDogBackpack.refill(dog)
        // The refill comes first, and then SpareMags is set to 2 so the meter shows two magazines.
        dog.orCreateTag.putInt("SpareMags", 2)
        player.setItemSlot(EquipmentSlot.CHEST, dog)
        val ops = hud()
        // Only the path after the namespace colon is compared.
        assertEquals("textures/gui/stratagem/guard_dog.png", ops.first { it.kind == "blit" }.args[0].toString().substringAfter(':'))
        // 2 of 8 magazines fill a quarter of the 18-pixel bar in the low colour.
        assertEquals(listOf(29, 227, 32, 232, 0xFF4949 or -0x1000000), ops.filter { it.kind == "fill" }.last().args)
        // A hidden GUI and an open screen must each suppress the meter; both are reset so later
        // tests see a normal client.
        Minecraft.getInstance().options.hideGui = true
        assertTrue(hud().isEmpty())
        Minecraft.getInstance().options.hideGui = false
        Minecraft.getInstance().setScreen(Screen(Component.literal("open")))
        assertTrue(hud().isEmpty())
        Minecraft.getInstance().setScreen(null)
    }

    @Test fun energyGuardDogReadsFullAndContentsClampToCaps() {
        val laser = ItemStack(ModItems.LASER_GUARD_DOG_BACKPACK.get())
        assertTrue(GuardDogBackpack.isEnergy(laser))
        // An energy pack reports a capacity of 0.
        assertEquals(0, GuardDogBackpack.capacity(laser))
        val gas = ItemStack(ModItems.GAS_GUARD_DOG_BACKPACK.get())
        // 5000 is above the gas pack's cap, so ammo reads the clamped value of 100.
        gas.orCreateTag.putInt("Ammo", 5000)
        assertEquals(100, GuardDogBackpack.ammo(gas))
        assertFalse(GuardDogBackpack.isEnergy(gas))
    }

    /**
     * Spawns the mob at y 64, z 0.5, so mobs differ only in their x position.
     */
    private fun mob(type: EntityType<*>, x: Double) = (type.create(level) as LivingEntity).also { it.setPos(x, 64.0, 0.5); level.addFreshEntity(it) }

    @Test fun teslaTowerChainsNearestFirstAndStunsSurvivors() {
        player.setPos(100.5, 64.0, 100.5)
        val tower = ModEntities.TESLA_TOWER.get().create(level)!!.also { it.setPos(0.5, 64.0, 0.5); level.addFreshEntity(it) }
        // Six zombies are spaced 4 blocks apart from x 3.5 to 23.5; the first stands 3 blocks from
        // the tower at 0.5.
        val mobs = listOf(3.5, 7.5, 11.5, 15.5, 19.5, 23.5).map { mob(EntityType.ZOMBIE, it) }
        // Twenty ticks give the tower time to fire.
        World.tick(level, 20)
        assertTrue(tower.isAlive)
        // Four victims at most, each within 6 blocks of the last.
        assertEquals(listOf(true, true, true, true, false, false), mobs.map { it.health < 20f })
        assertTrue(mobs.take(4).all { it.hasEffect(ModEffects.STUN.get()) })
        // A tesla kill's death message has its entry in the language file.
        val key = (mobs[0].lastDamageSource!!.getLocalizedDeathMessage(mobs[0]) as MutableComponent).key
        // The key must appear as a quoted string somewhere in the raw English language file.
        assertTrue(javaClass.getResource("/assets/sbw_helldiver/lang/en_us.json")!!.readText().contains("\"$key\""))
    }

    @Test fun teslaArcSkipsBlacklistedTargetsAndStopsAtWalls() {
        // The casts below fetch config values by path and set them; ConfigTestSnapshot is used as
        // a closeable scope around those changes.
        @Suppress("UNCHECKED_CAST")
        ConfigTestSnapshot().use {
            (ForgeConfigSpecValues.get("targeting.mode") as ForgeConfigSpec.EnumValue<TargetingConfig.Mode>).set(TargetingConfig.Mode.BLACKLIST)
            (ForgeConfigSpecValues.get("targeting.entities") as ForgeConfigSpec.ConfigValue<MutableList<String>>).set(mutableListOf("minecraft:cow"))
            // Reloads so TargetingConfig picks up the blacklist mode and the cow entry set just
            // above.
            TargetingConfig.reload()
            player.setPos(100.5, 64.0, 100.5)
            ModEntities.TESLA_TOWER.get().create(level)!!.also { it.setPos(0.5, 64.0, 0.5); level.addFreshEntity(it) }
            val cow = mob(EntityType.COW, 3.5)
            val zombie = mob(EntityType.ZOMBIE, 6.5)
            // Builds a stone wall at x 9, three blocks high and seven wide, between the zombie at
            // 6.5 and the one placed at 11.5.
            for (y in 64..66) for (z in -3..3) level.setBlockAndUpdate(BlockPos(9, y, z), Blocks.STONE.defaultBlockState())
            val hidden = mob(EntityType.ZOMBIE, 11.5)
            World.tick(level, 20)
            // The blacklisted cow and the zombie behind the wall stay at full health, while the
            // exposed zombie is hit.
            assertEquals(20f, cow.health)
            assertTrue(zombie.health < 20f)
            assertEquals(20f, hidden.health)
        }
        // Reloads again once the snapshot block has ended, so later tests read the targeting
        // config as it then stands.
        TargetingConfig.reload()
    }
}

private object ForgeConfigSpecValues {
    /**
     * Looks up a config value by its dotted path in the values of HelldiversConfig.SPEC.
     */
    fun get(path: String) = com.example.sbwhelldiver.config.HelldiversConfig.SPEC.values[path]
}
