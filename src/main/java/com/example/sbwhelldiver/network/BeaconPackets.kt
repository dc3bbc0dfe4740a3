/*
 * Beacon, cooldown and utility slot messages. Server-bound messages act through onServer with the
 * sending player, and some reply with a state message through sendTo. Client-bound messages only
 * store what they receive in their companion's latest field. Each encode writes its fields in the
 * order its decode reads them.
 */
package com.example.sbwhelldiver.network

import com.example.sbwhelldiver.item.BeaconQuickSlot
import com.example.sbwhelldiver.item.ItemSource
import com.example.sbwhelldiver.item.SampleContainerItem
import com.example.sbwhelldiver.item.UtilitySlot
import com.example.sbwhelldiver.stratagem.BeaconInput
import com.example.sbwhelldiver.survival.SampleStorage
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.world.item.ItemStack

class BeaconKeyPacket(val key: Int) {
    fun encode(buf: FriendlyByteBuf) { buf.writeVarInt(key) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = BeaconKeyPacket(buf.readVarInt())
        /**
         * key is the index ClientKeys sends (0 to 3 there), passed on unchanged to BeaconInput.
         */
        fun handle(msg: BeaconKeyPacket, ctx: Ctx) = onServer(ctx) { BeaconInput.key(it, msg.key) }
    }
}

class BeaconThrowPacket {
    /**
     * There is no payload; the message itself is the throw request.
     */
    fun encode(buf: FriendlyByteBuf) {}
    companion object {
        fun decode(buf: FriendlyByteBuf) = BeaconThrowPacket()
        fun handle(msg: BeaconThrowPacket, ctx: Ctx) = onServer(ctx) { BeaconInput.throwBeacon(it) }
    }
}

class BeaconFailurePacket(val reason: String) {
    fun encode(buf: FriendlyByteBuf) { buf.writeUtf(reason) }
    companion object {
        /**
         * Holds only the newest failure; each arrival replaces it.
         */
        var latest: BeaconFailurePacket? = null
        fun decode(buf: FriendlyByteBuf) = BeaconFailurePacket(buf.readUtf())
        fun handle(msg: BeaconFailurePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

/** Per stratagem id: the game time it is ready again, and the uses left (only ids with a use limit). */
class CooldownSnapshotPacket(val readyAt: Map<String, Long>, val usesLeft: Map<String, Int>) {
    fun encode(buf: FriendlyByteBuf) {
        // Each map is sent as a list of pairs, readyAt first, and decode rebuilds the maps in that
        // same order.
        buf.writeList(readyAt.toList()) { writeUtf(it.first); writeLong(it.second) }
        buf.writeList(usesLeft.toList()) { writeUtf(it.first); writeVarInt(it.second) }
    }
    companion object {
        var latest: CooldownSnapshotPacket? = null
        fun decode(buf: FriendlyByteBuf) = CooldownSnapshotPacket(
            buf.readList { readUtf() to readLong() }.toMap(), buf.readList { readUtf() to readVarInt() }.toMap())
        fun handle(msg: CooldownSnapshotPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class BeaconQuickSlotPacket(val selected: Boolean) {
    fun encode(buf: FriendlyByteBuf) { buf.writeBoolean(selected) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = BeaconQuickSlotPacket(buf.readBoolean())
        fun handle(msg: BeaconQuickSlotPacket, ctx: Ctx) = onServer(ctx) {
            // The server refuses to select when the slot holds no beacon, so the reply carries
            // isSelected rather than the requested value.
            BeaconQuickSlot.select(it, msg.selected)
            // The reply carries a copy, not the stack held in the slot.
            sendTo(it, BeaconSlotStatePacket(BeaconQuickSlot.isSelected(it), UtilitySlot.BEACON.get(it).copy()))
        }
    }
}

class BeaconSlotStatePacket(val selected: Boolean, val beacon: ItemStack) {
    fun encode(buf: FriendlyByteBuf) { buf.writeBoolean(selected); buf.writeItem(beacon) }
    companion object {
        /**
         * ClientKeys reads this to choose its next toggle request; it is null until the server
         * first answers.
         */
        var latest: BeaconSlotStatePacket? = null
        fun decode(buf: FriendlyByteBuf) = BeaconSlotStatePacket(buf.readBoolean(), buf.readItem())
        fun handle(msg: BeaconSlotStatePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

/** Opens the sample container worn in the utility slot. */
object OpenSampleContainerPacket {
    fun handle(ctx: Ctx) = onServer(ctx) {
        // Does nothing unless the utility slot holds a sample container.
        if (SampleStorage.isContainer(UtilitySlot.SAMPLES.get(it))) SampleContainerItem.open(it, ItemSource.UTILITY)
    }
}

class EquipmentTerminalInputPacket(val slot: UtilitySlot, val put: Boolean) {
    fun encode(buf: FriendlyByteBuf) { buf.writeEnum(slot); buf.writeBoolean(put) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = EquipmentTerminalInputPacket(buf.readEnum(UtilitySlot::class.java), buf.readBoolean())
        /** put: main hand into the empty matching slot; take: the slot back into an empty main hand. */
        fun handle(msg: EquipmentTerminalInputPacket, ctx: Ctx) = onServer(ctx) { p ->
            val hand = p.mainHandItem
            val held = msg.slot.get(p)
            if (msg.put && !hand.isEmpty && UtilitySlot.of(hand) == msg.slot && held.isEmpty) {
                // The same stack object moves into the slot, and then the selected inventory entry
                // is emptied, so the stack is held in only one place.
                msg.slot.set(p, hand)
                p.inventory.setItem(p.inventory.selected, ItemStack.EMPTY)
            } else if (!msg.put && hand.isEmpty && !held.isEmpty) {
                p.inventory.setItem(p.inventory.selected, held)
                msg.slot.set(p, ItemStack.EMPTY)
            }
            // Every request gets an answer, even a refused one: all utility stacks, copied, in
            // UtilitySlot order.
            sendTo(p, EquipmentTerminalStatePacket(UtilitySlot.values().map { it.get(p).copy() }))
        }
    }
}

/** The utility slot stacks in UtilitySlot order. */
class EquipmentTerminalStatePacket(val stacks: List<ItemStack>) {
    fun encode(buf: FriendlyByteBuf) { buf.writeList(stacks) { writeItem(it) } }
    companion object {
        var latest: EquipmentTerminalStatePacket? = null
        fun decode(buf: FriendlyByteBuf) = EquipmentTerminalStatePacket(buf.readList { readItem() })
        fun handle(msg: EquipmentTerminalStatePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}
