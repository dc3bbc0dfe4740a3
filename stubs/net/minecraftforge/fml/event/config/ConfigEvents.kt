// Stand-in for the Minecraft/Forge host (not the real game): config events
package net.minecraftforge.fml.event.config
import net.minecraftforge.eventbus.api.Event
import net.minecraftforge.fml.config.ModConfig
open class ModConfigEvent(val config: ModConfig) : Event() {
    class Loading(c: ModConfig) : ModConfigEvent(c)
    class Reloading(c: ModConfig) : ModConfigEvent(c)
}
