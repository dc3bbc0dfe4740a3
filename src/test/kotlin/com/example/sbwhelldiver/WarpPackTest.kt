package com.example.sbwhelldiver

import com.example.sbwhelldiver.client.ClientSetup
import com.example.sbwhelldiver.client.WarpPackBurstVisual
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.WarpPackFlight
import com.mojang.blaze3d.vertex.PoseStack
import host.Launcher
import host.World
import net.minecraft.client.Camera
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.Vec3
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.common.MinecraftForge
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WarpPackTest {
    init { Launcher.load() }

    /**
     * JUnit builds a new instance for each test by default, so every test gets its own server, a
     * player at full health and a pack in the chest slot.
     */
    private val level = World.server().overworld()
    private val player = World.player(level, "diver").also { it.health = 20f }
    private val pack = ItemStack(ModItems.WARP_PACK.get()).also { player.setItemSlot(EquipmentSlot.CHEST, it) }

    /**
     * The click is only queued on the key mapping; the following tick posts the server and client
     * tick events during which it can be consumed.
     */
    private fun pressBackpackKey() { ClientSetup.BACKPACK.click(); World.tick(level) }

    /**
     * Posts one AFTER_PARTICLES render event, then reads the private buffers field by reflection
     * and sums its per-render-type vertex counts. This is a running total, not the count for this
     * frame alone.
     */
    private fun drawnVertices(): Int {
        MinecraftForge.EVENT_BUS.post(RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, PoseStack(), 0f, Camera(Vec3(0.0, 90.0, 0.0))))
        val buffers = WarpPackBurstVisual::class.java.getDeclaredField("buffers").apply { isAccessible = true }.get(WarpPackBurstVisual)
        return (buffers as MultiBufferSource.BufferSource).vertices.values.sum()
    }

    @Test fun backpackKeyWarpsDrawsEnergyAndSendsTheBurst() {
        val start = player.position()
        pressBackpackKey()
        assertTrue(player.position().distanceToSqr(start) > 1.0, "the player did not move")
        assertEquals(670, WarpPackFlight.energy(pack, null))
        assertEquals(listOf("sfx_warp_pack_depart", "sfx_warp_pack_arrive"), level.sounds.map { it.sound.location.path })
        var frames = 0
        var before = 0
        // A tick counts as drawn only when the running total grew since the previous sample. For
        // example, growth in 14 of the 20 samples gives frames = 14.
        repeat(20) { val now = drawnVertices(); if (now > before) frames++; before = now; World.tick(level, 1) }
        assertEquals(14, frames, "the burst is drawn for 14 ticks from its arrival")
    }

    @Test fun thirdQuickJumpIsLethalAndConsumesThePack() {
        // Both clicks are queued before one tick, so both jumps happen in that tick. Each jump is
        // expected to cost 330 energy: 670 after one jump and 340 after two.
        repeat(2) { ClientSetup.BACKPACK.click() }
        World.tick(level)
        assertEquals(340, WarpPackFlight.energy(pack, null))
        // Health is reset to 20 so that the death checked below can only come from the third jump.
        player.health = 20f
        assertEquals(WarpPackFlight.Phase.LETHAL, WarpPackFlight.phase(WarpPackFlight.energy(pack, null)))
        pressBackpackKey()
        assertTrue(pack.isEmpty)
        assertFalse(player.isAlive)
    }

    @Test fun wallInFrontKeepsThePlayerAndTheEnergy() {
        // Stone fills x -2..2 and y 64..66 at z 1, right in front of the player, who stands at
        // (0.5, 64, 0.5).
        for (y in 64..66) for (x in -2..2) level.setBlockAndUpdate(BlockPos(x, y, 1), Blocks.STONE.defaultBlockState())
        val start = player.position()
        pressBackpackKey()
        assertEquals(start, player.position())
        assertEquals(WarpPackFlight.FULL, WarpPackFlight.energy(pack, null))
    }
}
