// Stand-in for the Minecraft/Forge host (not the real game): mod configs
package net.minecraftforge.fml.config
import net.minecraftforge.common.ForgeConfigSpec
class ModConfig(val type: Type, val spec: ForgeConfigSpec, val modId: String) { enum class Type { COMMON, CLIENT, SERVER } }
