/*
 * Handles a teleporting item that jumps a player up to ten blocks in the facing direction, with
 * energy stored in the item's NBT. `start` is the entry point: it checks flight, finds a landing
 * through `findLanding`, and only then reads the energy, teleports, saves the new energy and time,
 * and plays effects. `findLanding` uses `stepSurface` and `isLoadedAndInsideBorder` to test spots
 * along a line. The energy before the jump picks a `Phase`, and that phase sets the penalty.
 * Energy refills from the stored game time, so no ticking is needed.
 */
package com.example.sbwhelldiver.item

import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.network.WarpPackBurstPacket
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.nbt.Tag
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundSource
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

object WarpPackFlight {
    /**
     * Each phase carries a packed RGB int for display.
     */
    enum class Phase(val color: Int) { SAFE(0xc080ff), RISK(0xffd34f), LETHAL(0xff4649) }

    const val FULL = 1000
    /**
     * Energy drawn per jump: from 1000, jumps leave 670, then 340, then 10.
     */
    private const val COST = 330
    /**
     * Energy regained per elapsed game tick.
     */
    private const val RECHARGE = 3
    private const val ENERGY = "WarpPackEnergy"
    private const val USED_AT = "WarpPackUsedAt"
    private const val MAX_DISTANCE = 10.0
    private const val LANDING_STEP = 0.5
    private const val MAX_STEP_HEIGHT = 1.0
    private const val SURFACE_EPSILON = 1.0e-6

    /**
     * Thresholds are read against energy before the cost is drawn. A full pack (1000) is SAFE, the
     * second quick jump (670) is RISK, and the third (340) is LETHAL.
     */
    fun phase(energy: Int) = when {
        energy > 850 -> Phase.SAFE
        energy >= 560 -> Phase.RISK
        else -> Phase.LETHAL
    }

    /**
     * With a null gameTime, the elapsed time is stored time minus itself, which is zero, so the
     * stored value comes back unrecharged.
     */
    fun energy(stack: ItemStack, gameTime: Long?): Int {
        val tag = stack.tag
        // A stack with no saved energy counts as full.
        if (tag == null || !tag.contains(ENERGY, Tag.TAG_INT.toInt())) return FULL
        return recharge(tag.getInt(ENERGY), (gameTime ?: tag.getLong(USED_AT)) - tag.getLong(USED_AT))
    }

    /**
     * Elapsed ticks are clamped to 0..334, since 334 × 3 already refills from zero. For example,
     * 340 energy after 100 ticks gives 340 + 300 = 640. Negative elapsed time adds nothing.
     */
    internal fun recharge(energy: Int, ticks: Long) =
        (energy.coerceIn(0, FULL) + ticks.coerceIn(0, 334L).toInt() * RECHARGE).coerceAtMost(FULL)

    /** Teleports the player up to ten blocks ahead and draws the pack's energy. */
    fun start(player: ServerPlayer, pack: ItemStack) {
        if (!JumpPackFlight.canFly(player)) return
        val level = player.serverLevel()
        val origin = player.position()
        // When no landing exists, the method returns before any energy is drawn or time is saved.
        val destination = findLanding(player, origin) ?: return
        val time = level.server.overworld().gameTime
        // Time comes from the overworld clock, so the recharge is the same in every dimension.
        val beforeCharge = energy(pack, time)
        val phase = phase(beforeCharge)
        val remaining = (beforeCharge - COST).coerceAtLeast(0)
        val fallDistance = player.fallDistance

        player.connection.teleport(destination.x, destination.y, destination.z, player.yRot, player.xRot)
        // Resetting the connection's position keeps the server from treating the jump as movement
        // that needs checking.
        player.connection.resetPosition()
        // Keep the fall distance from before the teleport.
        player.fallDistance = fallDistance
        pack.orCreateTag.putInt(ENERGY, remaining)
        pack.orCreateTag.putLong(USED_AT, time)
        // Both burst points are raised 0.95 blocks above foot height. The sounds below reuse these
        // points.
        val burst = WarpPackBurstPacket(origin.add(0.0, 0.95, 0.0), destination.add(0.0, 0.95, 0.0))
        burst.send(level)
        level.playSound(
            null, burst.origin.x, burst.origin.y, burst.origin.z,
            ModSounds.EVENTS.getValue("sfx_warp_pack_depart").get(), SoundSource.PLAYERS, 0.47f, 1f,
        )
        level.playSound(
            null, burst.destination.x, burst.destination.y, burst.destination.z,
            ModSounds.EVENTS.getValue("sfx_warp_pack_arrive").get(), SoundSource.PLAYERS, 0.44f, 1f,
        )

        when (phase) {
            Phase.SAFE -> Unit
            Phase.RISK -> {
                // Creative players skip the RISK penalty completely.
                if (player.isCreative) return
                // At 8 health or less the penalty is death. Above that, 8 health is removed and
                // there is a 20% chance of at least 60 fire ticks.
                if (player.health <= 8f) killWithWarpMessage(player) else {
                    player.health -= 8f
                    if (player.random.nextFloat() < .2f) {
                        player.remainingFireTicks = maxOf(player.remainingFireTicks, 60)
                    }
                }
            }
            Phase.LETHAL -> {
                // The pack is consumed even in creative, but only non-creative players are killed.
                pack.shrink(1)
                if (!player.isCreative) killWithWarpMessage(player)
            }
        }
    }

    private fun killWithWarpMessage(player: ServerPlayer) {
        // Generic-kill damage with the warp pack's own death message.
        val source = object : DamageSource(
            player.damageSources().genericKill().typeHolder()
        ) {
            override fun getLocalizedDeathMessage(victim: LivingEntity): Component = Component.translatable(
                "death.attack.sbw_helldiver.warp_pack",
                victim.displayName,
                Component.literal("Jordan Vale").withStyle(ChatFormatting.BOLD),
            )
        }
        // Float.MAX_VALUE damage makes sure the hit is lethal whatever the armor.
        player.hurt(source, Float.MAX_VALUE)
    }

    private fun findLanding(player: ServerPlayer, origin: Vec3): Vec3? {
        val level = player.serverLevel()
        val radians = Math.toRadians(player.yRot.toDouble())
        // Turns yaw into a unit vector on the XZ plane using Minecraft's angle convention, where
        // yaw 0 faces +Z.
        val horizontal = Vec3(-sin(radians), 0.0, cos(radians))
        val start = player.boundingBox
        // 10 / 0.5 gives 20 sample points along the line.
        val steps = (MAX_DISTANCE / LANDING_STEP).toInt()
        // Grounded if flagged so, or if there is a block collision just below the feet.
        val hasGround = player.onGround() || level.getBlockCollisions(
            player, start.move(0.0, -SURFACE_EPSILON * 2, 0.0)
        ).iterator().hasNext()

        if (!hasGround) {
            var result: Vec3? = null
            // In the air, take the farthest free spot along the facing direction.
            for (step in steps downTo 1) {
                val delta = horizontal.scale(LANDING_STEP * step)
                val candidate = start.move(delta)
                if (isLoadedAndInsideBorder(level, candidate) && level.noCollision(player, candidate)) {
                    result = origin.add(delta)
                    break
                }
            }
            return result
        }

        // On the ground, follow the surface step by step and stop where it can't be stood on.
        var currentY = origin.y
        var result: Vec3? = null
        // currentY carries over from step to step, so the path can climb or drop up to one block
        // each half-block. The last spot that could be stood on is kept.
        for (step in 1..steps) {
            val delta = horizontal.scale(LANDING_STEP * step)
            val candidate = start.move(delta.x, currentY - origin.y, delta.z)
            if (!isLoadedAndInsideBorder(level, candidate)) break
            currentY = stepSurface(level, player, candidate) ?: break
            result = Vec3(origin.x + delta.x, currentY, origin.z + delta.z)
        }
        return result
    }

    /** Returns the free surface height nearest to the box's feet within one block, or null. */
    private fun stepSurface(level: ServerLevel, player: ServerPlayer, box: AABB): Double? {
        // A probe box reaching one block above and below the feet, plus an epsilon so that exact
        // one-block steps are included.
        val feet = AABB(box.minX, box.minY - MAX_STEP_HEIGHT - SURFACE_EPSILON, box.minZ,
            box.maxX, box.minY + MAX_STEP_HEIGHT + SURFACE_EPSILON, box.maxZ)
        return level.getBlockCollisions(player, feet)
            .flatMap { it.toAabbs().asSequence() }
            .filter {
                // offset is the height of the top face relative to the current feet. A value of +1
                // means stepping up a full block.
                val offset = it.maxY - box.minY
                it.intersects(feet) && abs(offset) <= MAX_STEP_HEIGHT + SURFACE_EPSILON &&
                    it.maxY >= level.minBuildHeight
            }
            .map { it.maxY }
            .distinct()
            .sortedBy { abs(it - box.minY) }
            .firstOrNull { level.noCollision(player, box.move(0.0, it - box.minY, 0.0)) }
    }

    private fun isLoadedAndInsideBorder(level: ServerLevel, box: AABB): Boolean {
        // Checks the chunks at all four horizontal corners so the whole box lies in loaded
        // terrain, besides the build-height and world-border checks.
        val min = BlockPos.containing(box.minX, box.minY, box.minZ)
        val max = BlockPos.containing(box.maxX, box.maxY, box.maxZ)
        return min.y >= level.minBuildHeight && level.worldBorder.isWithinBounds(box) &&
            level.hasChunkAt(min) && level.hasChunkAt(max) &&
            // Sample the other two horizontal corners too.
            level.hasChunkAt(BlockPos(min.x, min.y, max.z)) &&
            level.hasChunkAt(BlockPos(max.x, max.y, min.z))
    }
}
