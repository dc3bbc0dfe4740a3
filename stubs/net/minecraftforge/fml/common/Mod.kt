// Stand-in for the Minecraft/Forge host (not the real game): mod annotations
package net.minecraftforge.fml.common
import net.minecraftforge.api.distmarker.Dist
annotation class Mod(val value: String) {
    annotation class EventBusSubscriber(val modid: String = "", val bus: Bus = Bus.FORGE, val value: Array<Dist> = [Dist.CLIENT, Dist.DEDICATED_SERVER]) {
        enum class Bus { FORGE, MOD }
    }
}
