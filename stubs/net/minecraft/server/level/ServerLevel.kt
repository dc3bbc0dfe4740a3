// Stand-in for the Minecraft/Forge host (not the real game): server level and server player
package net.minecraft.server.level
import net.minecraft.server.MinecraftServer
import net.minecraft.server.network.ServerGamePacketListenerImpl
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.player.Player
import java.util.OptionalInt
/**
 * Minimal server level and player.
 */
class ServerLevel(val server: MinecraftServer) : net.minecraft.world.level.Level(false) {
    override fun players(): List<ServerPlayer> = entities.filterIsInstance<ServerPlayer>()
}
class ServerPlayer(val server: MinecraftServer, level: ServerLevel, name: String) : Player(level, name) {
    val connection = ServerGamePacketListenerImpl(this)
    private var containerCounter = 0
    fun serverLevel() = level() as ServerLevel
    fun nextContainerCounter(): Int { containerCounter = containerCounter % 100 + 1; return containerCounter }
    /**
     * Unlike the game, leaves any open menu unclosed.
     */
    override fun openMenu(p: MenuProvider?): OptionalInt {
        val id = nextContainerCounter()
        val m = p?.createMenu(id, inventory, this) ?: return OptionalInt.empty()
        containerMenu = m
        return OptionalInt.of(id)
    }
}
