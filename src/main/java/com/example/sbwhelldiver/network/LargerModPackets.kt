/*
 * Messages of systems outside this project (HMG, marks, drops, destroyer): each carries its
 * payload; server-bound inputs are kept per player, client-bound ones as the latest received.
 */
package com.example.sbwhelldiver.network

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.phys.Vec3

/**
 * Server-bound. Each message replaces the sender's previous one in inputs, keyed by UUID, so only
 * the newest yaw, pitch and firing state is kept.
 */
class HmgInputPacket(val yaw: Float, val pitch: Float, val firing: Boolean) {
    fun encode(buf: FriendlyByteBuf) { buf.writeFloat(yaw); buf.writeFloat(pitch); buf.writeBoolean(firing) }
    companion object {
        val inputs = ConcurrentHashMap<UUID, HmgInputPacket>()
        fun decode(buf: FriendlyByteBuf) = HmgInputPacket(buf.readFloat(), buf.readFloat(), buf.readBoolean())
        fun handle(msg: HmgInputPacket, ctx: Ctx) = onServer(ctx) { inputs[it.uuid] = msg }
    }
}

class MarkRequestPacket(val target: Vec3) {
    /**
     * Encodes only the target; the sender comes from the handler context, which keys requests by
     * UUID.
     */
    fun encode(buf: FriendlyByteBuf) = buf.writeVec(target)
    companion object {
        val requests = ConcurrentHashMap<UUID, MarkRequestPacket>()
        fun decode(buf: FriendlyByteBuf) = MarkRequestPacket(buf.readVec())
        fun handle(msg: MarkRequestPacket, ctx: Ctx) = onServer(ctx) { requests[it.uuid] = msg }
    }
}

class MarkSnapshotPacket(val marks: List<Vec3>) {
    fun encode(buf: FriendlyByteBuf) = buf.writeList(marks) { writeVec(it) }
    companion object {
        /**
         * The client keeps only the newest list of marks, and an empty list is a valid snapshot.
         */
        var latest: MarkSnapshotPacket? = null
        fun decode(buf: FriendlyByteBuf) = MarkSnapshotPacket(buf.readList { readVec() })
        fun handle(msg: MarkSnapshotPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class MarkFeedbackPacket(val message: String) {
    /**
     * writeUtf and readUtf use the default 32767 character limit, so longer text fails to encode.
     */
    fun encode(buf: FriendlyByteBuf) { buf.writeUtf(message) }
    companion object {
        var latest: MarkFeedbackPacket? = null
        fun decode(buf: FriendlyByteBuf) = MarkFeedbackPacket(buf.readUtf())
        fun handle(msg: MarkFeedbackPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class MarkEnabledPacket(val enabled: Boolean) {
    fun encode(buf: FriendlyByteBuf) { buf.writeBoolean(enabled) }
    companion object {
        /**
         * latest is null until the first message arrives, which is different from a received
         * message with enabled false.
         */
        var latest: MarkEnabledPacket? = null
        fun decode(buf: FriendlyByteBuf) = MarkEnabledPacket(buf.readBoolean())
        fun handle(msg: MarkEnabledPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class DropPreparePacket(val target: Vec3) {
    fun encode(buf: FriendlyByteBuf) = buf.writeVec(target)
    companion object {
        var latest: DropPreparePacket? = null
        fun decode(buf: FriendlyByteBuf) = DropPreparePacket(buf.readVec())
        // The client keeps only the newest target.
        fun handle(msg: DropPreparePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class DropReadyPacket {
    fun encode(buf: FriendlyByteBuf) {}
    companion object {
        /**
         * There is no payload: the presence of the sender's UUID in ready is the whole signal.
         */
        val ready = ConcurrentHashMap<UUID, DropReadyPacket>()
        fun decode(buf: FriendlyByteBuf) = DropReadyPacket()
        fun handle(msg: DropReadyPacket, ctx: Ctx) = onServer(ctx) { ready[it.uuid] = msg }
    }
}

class DropCancelPacket {
    fun encode(buf: FriendlyByteBuf) {}
    companion object {
        var latest: DropCancelPacket? = null
        /**
         * Carries no data, so a non-null latest only shows that at least one cancel has arrived.
         */
        fun decode(buf: FriendlyByteBuf) = DropCancelPacket()
        fun handle(msg: DropCancelPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class DropSteerPacket(val x: Float, val z: Float) {
    /**
     * Two floats, x then z. The newest per player is kept in steering.
     */
    fun encode(buf: FriendlyByteBuf) { buf.writeFloat(x); buf.writeFloat(z) }
    companion object {
        val steering = ConcurrentHashMap<UUID, DropSteerPacket>()
        fun decode(buf: FriendlyByteBuf) = DropSteerPacket(buf.readFloat(), buf.readFloat())
        fun handle(msg: DropSteerPacket, ctx: Ctx) = onServer(ctx) { steering[it.uuid] = msg }
    }
}

/** Stratagem ids the destroyer menu offers. */
class DestroyerMenuPacket(val options: List<String>) {
    /**
     * Writes each id as a UTF string and keeps the list order.
     */
    fun encode(buf: FriendlyByteBuf) = buf.writeList(options) { writeUtf(it) }
    companion object {
        var latest: DestroyerMenuPacket? = null
        fun decode(buf: FriendlyByteBuf) = DestroyerMenuPacket(buf.readList { readUtf() })
        fun handle(msg: DestroyerMenuPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class DestroyerSnapshotPacket(val position: Vec3, val yaw: Float) {
    /**
     * Writes the position vector first, then yaw, and decode reads them in the same order.
     */
    fun encode(buf: FriendlyByteBuf) { buf.writeVec(position); buf.writeFloat(yaw) }
    companion object {
        var latest: DestroyerSnapshotPacket? = null
        fun decode(buf: FriendlyByteBuf) = DestroyerSnapshotPacket(buf.readVec(), buf.readFloat())
        fun handle(msg: DestroyerSnapshotPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class DestroyerWarpPacket(val from: Vec3, val to: Vec3) {
    /**
     * Writes from, then to; reading them in the other order would swap the endpoints.
     */
    fun encode(buf: FriendlyByteBuf) { buf.writeVec(from); buf.writeVec(to) }
    companion object {
        var latest: DestroyerWarpPacket? = null
        fun decode(buf: FriendlyByteBuf) = DestroyerWarpPacket(buf.readVec(), buf.readVec())
        fun handle(msg: DestroyerWarpPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class DestroyerFirePacket(val origin: Vec3, val target: Vec3) {
    fun encode(buf: FriendlyByteBuf) { buf.writeVec(origin); buf.writeVec(target) }
    companion object {
        var latest: DestroyerFirePacket? = null
        fun decode(buf: FriendlyByteBuf) = DestroyerFirePacket(buf.readVec(), buf.readVec())
        fun handle(msg: DestroyerFirePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

/** A per-player boolean setting message. */
abstract class FlagPacket(val enabled: Boolean) {
    /**
     * Every request and state message below shares this: one boolean, which each subclass's decode
     * reads back into its own type.
     */
    fun encode(buf: FriendlyByteBuf) { buf.writeBoolean(enabled) }
}

/** Stores the request in the player's persistentData under [key] and answers with [state]. */
internal fun applyFlag(msg: FlagPacket, ctx: Ctx, key: String, state: (Boolean) -> FlagPacket) = onServer(ctx) { p: ServerPlayer ->
    p.persistentData.putBoolean(key, msg.enabled)
    // The reply reads the key back from persistentData, so it reports the value actually stored,
    // built with the state constructor the caller passes.
    sendTo(p, state(p.persistentData.getBoolean(key)))
}

class AutoRetractRequestPacket(enabled: Boolean) : FlagPacket(enabled) {
    companion object {
        /**
         * The persistentData key under which the request stores the flag; the state reply carries
         * the stored value back.
         */
        const val KEY = "sbw_helldiver.auto_retract"
        fun decode(buf: FriendlyByteBuf) = AutoRetractRequestPacket(buf.readBoolean())
        /**
         * Request and reply are separate types, so the client-bound state decodes into its own
         * latest.
         */
        fun handle(msg: AutoRetractRequestPacket, ctx: Ctx) = applyFlag(msg, ctx, KEY, ::AutoRetractStatePacket)
    }
}

class AutoRetractStatePacket(enabled: Boolean) : FlagPacket(enabled) {
    companion object {
        /**
         * Holds the value the server confirmed, not the one the client asked for.
         */
        var latest: AutoRetractStatePacket? = null
        fun decode(buf: FriendlyByteBuf) = AutoRetractStatePacket(buf.readBoolean())
        fun handle(msg: AutoRetractStatePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class InfiniteAmmoRequestPacket(enabled: Boolean) : FlagPacket(enabled) {
    companion object {
        /**
         * Follows the same pattern as auto retract: the flag is stored under this key and answered
         * with InfiniteAmmoStatePacket.
         */
        const val KEY = "sbw_helldiver.infinite_ammo"
        fun decode(buf: FriendlyByteBuf) = InfiniteAmmoRequestPacket(buf.readBoolean())
        fun handle(msg: InfiniteAmmoRequestPacket, ctx: Ctx) = applyFlag(msg, ctx, KEY, ::InfiniteAmmoStatePacket)
    }
}

class InfiniteAmmoStatePacket(enabled: Boolean) : FlagPacket(enabled) {
    companion object {
        var latest: InfiniteAmmoStatePacket? = null
        fun decode(buf: FriendlyByteBuf) = InfiniteAmmoStatePacket(buf.readBoolean())
        fun handle(msg: InfiniteAmmoStatePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class ExplosionBlockDamageRequestPacket(enabled: Boolean) : FlagPacket(enabled) {
    companion object {
        /**
         * Stored under this key and answered with ExplosionBlockDamageStatePacket.
         */
        const val KEY = "sbw_helldiver.explosion_block_damage"
        fun decode(buf: FriendlyByteBuf) = ExplosionBlockDamageRequestPacket(buf.readBoolean())
        fun handle(msg: ExplosionBlockDamageRequestPacket, ctx: Ctx) = applyFlag(msg, ctx, KEY, ::ExplosionBlockDamageStatePacket)
    }
}

class ExplosionBlockDamageStatePacket(enabled: Boolean) : FlagPacket(enabled) {
    companion object {
        /**
         * Null until the server first answers a request for this flag.
         */
        var latest: ExplosionBlockDamageStatePacket? = null
        fun decode(buf: FriendlyByteBuf) = ExplosionBlockDamageStatePacket(buf.readBoolean())
        fun handle(msg: ExplosionBlockDamageStatePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}
