// Stand-in for the Minecraft/Forge host (not the real game): mod bus
package net.minecraftforge.fml.javafmlmod
import net.minecraftforge.eventbus.api.IEventBus
class FMLJavaModLoadingContext {
    val modEventBus = IEventBus()
    companion object { private val ctx = FMLJavaModLoadingContext(); @JvmStatic fun get() = ctx }
}
