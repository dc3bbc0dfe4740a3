// Stand-in for the Minecraft/Forge host (not the real game): channels, directions, packet targets, menu opening
package net.minecraftforge.network
import io.netty.buffer.Unpooled
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraftforge.network.simple.SimpleChannel
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer
import java.util.function.Predicate
import java.util.function.Supplier
enum class NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
fun interface IContainerFactory<T : AbstractContainerMenu> { fun create(id: Int, inv: Inventory, buf: FriendlyByteBuf): T }
object NetworkRegistry {
    @JvmStatic fun newSimpleChannel(name: ResourceLocation, version: Supplier<String>, clientAccepted: Predicate<String>, serverAccepted: Predicate<String>): SimpleChannel {
        val v = version.get()
        check(clientAccepted.test(v) && serverAccepted.test(v)) { "Channel $name rejects version $v" }
        return SimpleChannel(name)
    }
}
class NetworkEvent { class Context(val direction: NetworkDirection, val sender: ServerPlayer?) {
    /**
     * Runs the task at once on the calling thread, whereas Forge queues it for the main game
     * thread.
     */
    fun enqueueWork(r: Runnable): CompletableFuture<Void> { r.run(); return CompletableFuture.completedFuture(null) }
    fun setPacketHandled(v: Boolean) {}
} }
class PacketDistributor<T>(private val make: (Supplier<T>) -> PacketTarget) {
    class PacketTarget(val direction: NetworkDirection, val players: () -> List<ServerPlayer>)
    fun with(s: Supplier<T>) = make(s)
    fun noArg() = make(Supplier { null as T })
    companion object {
        @JvmField val PLAYER = PacketDistributor<ServerPlayer> { s -> PacketTarget(NetworkDirection.PLAY_TO_CLIENT) { listOf(s.get()) } }
        // Targets at most the local client player, and only when it is a ServerPlayer, unlike
        // Forge, which sends to every connected player.
        @JvmField val ALL = PacketDistributor<Void> { PacketTarget(NetworkDirection.PLAY_TO_CLIENT) { listOfNotNull(Minecraft.getInstance().player as? ServerPlayer) } }
        @JvmField val SERVER = PacketDistributor<Void> { PacketTarget(NetworkDirection.PLAY_TO_SERVER) { emptyList() } }
    }
}
object NetworkHooks {
    /**
     * Opens the screen directly in the same JVM with the buffer that extra filled. Forge instead
     * sends that buffer to the client in an open-screen packet.
     */
    @JvmStatic fun openScreen(player: ServerPlayer, provider: MenuProvider, extra: Consumer<FriendlyByteBuf>) {
        val id = player.nextContainerCounter()
        val menu = provider.createMenu(id, player.inventory, player) ?: return
        val buf = FriendlyByteBuf(Unpooled.buffer()); extra.accept(buf)
        player.containerMenu = menu
        val type = menu.menuType ?: return
        MenuScreens.open(type, type.create(id, player.inventory, buf), player.inventory, provider.displayName)
    }
}
