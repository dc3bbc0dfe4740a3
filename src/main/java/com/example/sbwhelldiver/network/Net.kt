/*
 * Helpers shared by the network messages. onServer and onClient queue a handler's work on the main
 * thread and mark the packet handled. sendTo sends to one player on BeaconNetwork's channel, and
 * the buffer extensions write vectors and lists in the same order their readers take them back.
 */
package com.example.sbwhelldiver.network

import java.util.function.Supplier
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.phys.Vec3
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.network.PacketDistributor

typealias Ctx = Supplier<NetworkEvent.Context>

/** Runs [body] on the main thread with the sending player (server-bound messages). */
internal fun onServer(ctx: Ctx, body: (ServerPlayer) -> Unit) {
    val c = ctx.get()
    // If the context has no sending player, body never runs, but the packet is still marked
    // handled.
    c.enqueueWork { c.sender?.let(body) }
    c.setPacketHandled(true)
}
internal fun onClient(ctx: Ctx, body: () -> Unit) {
    val c = ctx.get()
    c.enqueueWork(body)
    c.setPacketHandled(true)
}
internal fun sendTo(player: ServerPlayer, msg: Any) = BeaconNetwork.CHANNEL.send(PacketDistributor.PLAYER.with { player }, msg)
internal fun FriendlyByteBuf.writeVec(v: Vec3) { writeDouble(v.x); writeDouble(v.y); writeDouble(v.z) }
internal fun FriendlyByteBuf.readVec() = Vec3(readDouble(), readDouble(), readDouble())
/**
 * The size goes first as a VarInt so readList knows how many elements follow; for example [a, b]
 * is written as 2, a, b.
 */
internal fun <T> FriendlyByteBuf.writeList(list: List<T>, write: FriendlyByteBuf.(T) -> Unit) { writeVarInt(list.size); list.forEach { write(it) } }
internal fun <T> FriendlyByteBuf.readList(read: FriendlyByteBuf.() -> T) = List(readVarInt()) { read() }
