// Stand-in for the Minecraft/Forge host (not the real game): the server
package net.minecraft.server
import net.minecraft.server.level.ServerLevel
class MinecraftServer {
    var tickCount = 0
    private val level = ServerLevel(this)
    fun overworld() = level
}
