// Stand-in for the Minecraft/Forge host (not the real game): player events
package net.minecraftforge.event.entity.player
import net.minecraft.world.entity.player.Player
import net.minecraftforge.eventbus.api.Event
open class PlayerEvent(val entity: Player) : Event() { class PlayerLoggedOutEvent(p: Player) : PlayerEvent(p) }
