// Stand-in for the Minecraft/Forge host (not the real game): server connection of a player
package net.minecraft.server.network
import net.minecraft.server.level.ServerPlayer
class ServerGamePacketListenerImpl(val player: ServerPlayer) {
    fun teleport(x: Double, y: Double, z: Double, yRot: Float, xRot: Float) { player.setPos(x, y, z); player.yRot = yRot; player.xRot = xRot }
    fun resetPosition() {}
}
