// Stand-in for the Minecraft/Forge host (not the real game): tick events
package net.minecraftforge.event
import net.minecraft.world.entity.player.Player
import net.minecraftforge.eventbus.api.Event
open class TickEvent(val phase: Phase) : Event() {
    enum class Phase { START, END }
    class PlayerTickEvent(phase: Phase, val player: Player) : TickEvent(phase)
    class ClientTickEvent(phase: Phase) : TickEvent(phase)
    class ServerTickEvent(phase: Phase) : TickEvent(phase)
}
