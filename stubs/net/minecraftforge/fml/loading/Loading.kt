// Stand-in for the Minecraft/Forge host (not the real game): environment
package net.minecraftforge.fml.loading
import net.minecraftforge.api.distmarker.Dist
object FMLEnvironment { @JvmField val dist = Dist.CLIENT }
