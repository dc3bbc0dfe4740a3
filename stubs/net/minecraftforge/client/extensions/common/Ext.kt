// Stand-in for the Minecraft/Forge host (not the real game): client item extensions
package net.minecraftforge.client.extensions.common
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer
interface IClientItemExtensions {
    fun getCustomRenderer(): BlockEntityWithoutLevelRenderer = Minecraft.getInstance().let { BlockEntityWithoutLevelRenderer(it.blockEntityRenderDispatcher, it.entityModels) }
}
