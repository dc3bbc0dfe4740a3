/*
 * Handles jump pack and hover pack flight on the server. Both packs keep a ReadyAt game time in
 * the tag as a cooldown. The jump sends a launch velocity to the player's client. Hovering is a
 * per-player flag that toggle sets and input reads to fix vertical speed.
 */
package com.example.sbwhelldiver.item

import com.example.sbwhelldiver.network.BeaconNetwork
import com.example.sbwhelldiver.network.HoverPackStatePacket
import com.example.sbwhelldiver.network.JumpPackThrustPacket
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.Vec3
import net.minecraftforge.network.PacketDistributor
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.cos
import kotlin.math.sin

object JumpPackFlight {
    /**
     * A missing tag or key reads as 0, which counts as always ready.
     */
    fun readyAt(stack: ItemStack) = stack.tag?.getLong("ReadyAt") ?: 0L
    fun canFly(player: Player) = player.isAlive && !player.isSpectator && !player.isPassenger && !player.abilities.flying
    /** Launches up and along the facing direction; the client applies the velocity. */
    fun jump(player: ServerPlayer, pack: ItemStack) {
        val now = player.level().gameTime
        if (!canFly(player) || readyAt(pack) > now) return
        // The 300 tick cooldown starts at launch.
        pack.orCreateTag.putLong("ReadyAt", now + 300)
        val r = Math.toRadians(player.yRot.toDouble())
        // Yaw 0 gives (0, 1.1, 0.9); yaw 90 gives about (-0.9, 1.1, 0).
        BeaconNetwork.CHANNEL.send(PacketDistributor.PLAYER.with { player }, JumpPackThrustPacket(-sin(r) * 0.9, 1.1, cos(r) * 0.9))
    }
}

object HoverPackFlight {
    private val active: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    fun readyAt(stack: ItemStack) = stack.tag?.getLong("ReadyAt") ?: 0L
    fun hovering(player: Player) = player.uuid in active
    fun toggle(player: ServerPlayer, pack: ItemStack) {
        val now = player.level().gameTime
        // Ending a hover starts a 240 tick cooldown. Starting one needs canFly and a finished
        // cooldown; a refused start changes nothing.
        if (active.remove(player.uuid)) pack.orCreateTag.putLong("ReadyAt", now + 240)
        else if (JumpPackFlight.canFly(player) && readyAt(pack) <= now) active += player.uuid
        // The state is sent even when nothing changed, so the client always receives the current
        // flag and ReadyAt.
        BeaconNetwork.CHANNEL.send(PacketDistributor.PLAYER.with { player }, HoverPackStatePacket(hovering(player), readyAt(pack)))
    }
    fun input(player: ServerPlayer, up: Boolean, down: Boolean) {
        if (!hovering(player)) return
        val v = player.deltaMovement
        // Keeps the horizontal motion. Up wins over down, and with no input the vertical speed is
        // held at zero.
        player.deltaMovement = Vec3(v.x, if (up) 0.2 else if (down) -0.2 else 0.0, v.z)
    }
}
