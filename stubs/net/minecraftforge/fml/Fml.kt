// Stand-in for the Minecraft/Forge host (not the real game): mod loading context
package net.minecraftforge.fml
import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.fml.config.ModConfig
class ModLoadingContext {
    val configs = ArrayList<ModConfig>()
    var modId = "minecraft"
    fun registerConfig(type: ModConfig.Type, spec: ForgeConfigSpec) { configs += ModConfig(type, spec, modId) }
    companion object { private val ctx = ModLoadingContext(); @JvmStatic fun get() = ctx }
}
