package com.example.sbwhelldiver.stratagem

import com.example.sbwhelldiver.config.StratagemCooldownConfig
import com.example.sbwhelldiver.item.BeaconItem
import com.example.sbwhelldiver.item.BeaconQuickSlot
import com.example.sbwhelldiver.network.BeaconFailurePacket
import com.example.sbwhelldiver.network.BeaconNetwork
import com.example.sbwhelldiver.network.CooldownSnapshotPacket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraftforge.network.PacketDistributor

/** The server's per-player stratagem input, cooldowns and use counts. */
object BeaconInput {
    private class Cooldowns { val readyAt = HashMap<String, Long>(); val used = HashMap<String, Int>() }
    private val inputs = ConcurrentHashMap<UUID, MutableList<Int>>()
    private val cooldowns = ConcurrentHashMap<UUID, Cooldowns>()

    private fun held(player: Player): ItemStack? =
        BeaconQuickSlot.selected(player) ?: player.mainHandItem.takeIf { it.item is BeaconItem }
    private fun send(player: ServerPlayer, msg: Any) = BeaconNetwork.CHANNEL.send(PacketDistributor.PLAYER.with { player }, msg)

    fun key(player: ServerPlayer, key: Int) {
        if (held(player) != null) inputs.getOrPut(player.uuid) { mutableListOf() } += key
    }

    /** Calls the stratagem on the card the last key names, if it is off cooldown and has uses left. */
    fun throwBeacon(player: ServerPlayer) {
        val beacon = held(player) ?: return send(player, BeaconFailurePacket("no_beacon"))
        val card = inputs[player.uuid]?.lastOrNull()?.let { BeaconData.storedItems(beacon).getOrNull(it) }
        val id = card?.let { Stratagems.fromItem(it) } ?: return send(player, BeaconFailurePacket("no_stratagem"))
        val state = cooldowns.getOrPut(player.uuid) { Cooldowns() }
        val now = player.level().gameTime
        val max = StratagemCooldownConfig.maxUses(id)
        // While the orbital laser's cooldown is disabled its uses are restored and not spent.
        val free = id == "orbital_laser" && StratagemCooldownConfig.ticks(id) == 0
        if (free) state.used.remove(id)
        if (now < (state.readyAt[id] ?: 0L)) return send(player, BeaconFailurePacket("cooldown"))
        if (max >= 0 && (state.used[id] ?: 0) >= max) return send(player, BeaconFailurePacket("no_uses"))
        // Eagle turnaround is shared: the just-used Eagle's cooldown starts on every Eagle.
        val shared = if (id.startsWith("eagle_")) StratagemCooldownConfig.baseSeconds.keys.filter { it.startsWith("eagle_") } else listOf(id)
        shared.forEach { state.readyAt[it] = now + StratagemCooldownConfig.ticks(id) }
        if (max >= 0 && !free) state.used.merge(id, 1, Int::plus)
        // An Eagle out of uses starts the automatic rearm, which refills all Eagles once it ends.
        if (id.startsWith("eagle_") && state.used.getValue(id) >= max) shared.forEach {
            state.readyAt[it] = now + StratagemCooldownConfig.rearmTicks(false)
            state.used.remove(it)
        }
        inputs.remove(player.uuid)
        send(player, CooldownSnapshotPacket(HashMap(state.readyAt),
            state.used.mapValues { StratagemCooldownConfig.maxUses(it.key) - it.value }))
    }

    fun observeHands(player: ServerPlayer) {
        if (held(player) == null) inputs.remove(player.uuid)
    }

    /** Drops only the pending key input; cooldowns and use counts stay with the player. */
    fun logout(id: UUID) {
        inputs.remove(id)
    }
}
