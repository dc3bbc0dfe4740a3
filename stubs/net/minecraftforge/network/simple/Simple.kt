// Stand-in for the Minecraft/Forge host (not the real game): simple channel encoding and handling in one JVM
package net.minecraftforge.network.simple
import io.netty.buffer.Unpooled
import net.minecraft.client.Minecraft
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.network.NetworkDirection
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.network.PacketDistributor
import java.util.Optional
import java.util.function.BiConsumer
import java.util.function.Function
import java.util.function.Supplier
class SimpleChannel(val name: ResourceLocation) {
    private class Msg<M>(val id: Int, val enc: BiConsumer<M, FriendlyByteBuf>, val dec: Function<FriendlyByteBuf, M>, val handler: BiConsumer<M, Supplier<NetworkEvent.Context>>, val dir: NetworkDirection?)
    private val byId = HashMap<Int, Msg<*>>()
    private val byClass = HashMap<Class<*>, Msg<*>>()
    val sent = ArrayList<Pair<ServerPlayer?, Any>>()
    fun <M> registerMessage(index: Int, type: Class<M>, enc: BiConsumer<M, FriendlyByteBuf>, dec: Function<FriendlyByteBuf, M>, handler: BiConsumer<M, Supplier<NetworkEvent.Context>>, dir: Optional<NetworkDirection>) {
        require(index !in byId) { "Duplicate message id $index" }
        Msg(index, enc, dec, handler, dir.orElse(null)).also { byId[index] = it; byClass[type] = it }
    }
    fun send(target: PacketDistributor.PacketTarget, msg: Any) {
        if (target.direction == NetworkDirection.PLAY_TO_SERVER) return sendToServer(msg)
        // A message to any player other than the local one is only recorded in sent and is never
        // handled.
        for (p in target.players()) { sent += p to msg; if (p === Minecraft.getInstance().player) deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null) }
    }
    /**
     * Encodes, decodes and handles the message immediately in-process, with the local player as
     * sender, instead of sending it over a connection.
     */
    fun sendToServer(msg: Any) { sent += null to msg; deliver(msg, NetworkDirection.PLAY_TO_SERVER, Minecraft.getInstance().player as? ServerPlayer) }
    @Suppress("UNCHECKED_CAST")
    private fun deliver(msg: Any, dir: NetworkDirection, sender: ServerPlayer?) {
        val m = byClass[msg.javaClass] as? Msg<Any> ?: error("Unregistered message ${msg.javaClass}")
        check(m.dir == null || m.dir == dir) { "${msg.javaClass.simpleName} may not travel $dir" }
        val buf = FriendlyByteBuf(Unpooled.buffer()); buf.writeByte(m.id); m.enc.accept(msg, buf)
        val r = byId[buf.readUnsignedByte().toInt()] as Msg<Any>
        val ctx = NetworkEvent.Context(dir, sender)
        val decoded = r.dec.apply(buf)
        check(buf.readableBytes() == 0) { "${msg.javaClass.simpleName} left ${buf.readableBytes()} bytes unread" }
        r.handler.accept(decoded, Supplier { ctx })
    }
}
