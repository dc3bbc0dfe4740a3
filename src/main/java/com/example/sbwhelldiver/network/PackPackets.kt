/*
 * Messages for the worn stratagem backpacks. The server receives the backpack key and hover
 * up/down input. Clients receive warp burst visuals, jump thrust velocity and the current hover
 * state. Each encode writes its fields in a fixed order, and the matching decode must read them
 * back in exactly that order. Server-bound handlers run through onServer with the sending player,
 * and client-bound ones run through onClient.
 */
package com.example.sbwhelldiver.network

import com.example.sbwhelldiver.client.WarpPackBurstVisual
import com.example.sbwhelldiver.item.HoverPack
import com.example.sbwhelldiver.item.HoverPackFlight
import com.example.sbwhelldiver.item.JumpPack
import com.example.sbwhelldiver.item.JumpPackFlight
import com.example.sbwhelldiver.item.StratagemBackpacks
import com.example.sbwhelldiver.item.WarpPack
import com.example.sbwhelldiver.item.WarpPackFlight
import net.minecraft.client.Minecraft
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.phys.Vec3

/** Backpack key: the worn pack warps, jumps or toggles hovering. */
class BackpackInteractPacket {
    /**
     * The message carries no fields; its arrival alone is the key press.
     */
    fun encode(buf: FriendlyByteBuf) {}
    companion object {
        fun decode(buf: FriendlyByteBuf) = BackpackInteractPacket()
        fun handle(msg: BackpackInteractPacket, ctx: Ctx) = onServer(ctx) { p ->
            val pack = StratagemBackpacks.equipped(p) ?: return@onServer
            // A pack whose item is none of these three types falls through the when and nothing
            // happens.
            when (pack.item) {
                is WarpPack -> WarpPackFlight.start(p, pack)
                is JumpPack -> JumpPackFlight.jump(p, pack)
                is HoverPack -> HoverPackFlight.toggle(p, pack)
            }
        }
    }
}

class WarpPackBurstPacket(val origin: Vec3, val destination: Vec3) {
    fun encode(buf: FriendlyByteBuf) { buf.writeVec(origin); buf.writeVec(destination) }
    /** Sends to each player of [level] within 64 blocks of either point. */
    fun send(level: ServerLevel) = level.players().filter {
        // 4096 is 64 squared, so squared distances are compared without a square root; for example
        // a player 50 blocks from the origin gives 2500 and is sent the burst.
        it.position().distanceToSqr(origin) <= 4096.0 || it.position().distanceToSqr(destination) <= 4096.0
    }.forEach { sendTo(it, this) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = WarpPackBurstPacket(buf.readVec(), buf.readVec())
        fun handle(msg: WarpPackBurstPacket, ctx: Ctx) = onClient(ctx) { WarpPackBurstVisual.receive(msg) }
    }
}

class JumpPackThrustPacket(val x: Double, val y: Double, val z: Double) {
    fun encode(buf: FriendlyByteBuf) { buf.writeDouble(x); buf.writeDouble(y); buf.writeDouble(z) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = JumpPackThrustPacket(buf.readDouble(), buf.readDouble(), buf.readDouble())
        fun handle(msg: JumpPackThrustPacket, ctx: Ctx) = onClient(ctx) {
            // The local player's velocity is replaced outright, not added to; nothing happens
            // while no client player exists.
            Minecraft.getInstance().player?.deltaMovement = Vec3(msg.x, msg.y, msg.z)
        }
    }
}

class HoverPackInputPacket(val up: Boolean, val down: Boolean) {
    fun encode(buf: FriendlyByteBuf) { buf.writeBoolean(up); buf.writeBoolean(down) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = HoverPackInputPacket(buf.readBoolean(), buf.readBoolean())
        /**
         * Both flags pass straight to HoverPackFlight with the sending player.
         */
        fun handle(msg: HoverPackInputPacket, ctx: Ctx) = onServer(ctx) { HoverPackFlight.input(it, msg.up, msg.down) }
    }
}

class HoverPackStatePacket(val hovering: Boolean, val readyAt: Long) {
    fun encode(buf: FriendlyByteBuf) { buf.writeBoolean(hovering); buf.writeLong(readyAt) }
    companion object {
        /**
         * Holds the last state the client received; it is null until the first message arrives,
         * and each later one overwrites it.
         */
        var latest: HoverPackStatePacket? = null
        fun decode(buf: FriendlyByteBuf) = HoverPackStatePacket(buf.readBoolean(), buf.readLong())
        fun handle(msg: HoverPackStatePacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}
