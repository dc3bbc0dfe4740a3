// Stand-in for the Minecraft/Forge host (not the real game): render types and recording buffer sources
package net.minecraft.client.renderer
import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.model.geom.EntityModelSet
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemStack
class RenderType private constructor(val texture: ResourceLocation) {
    override fun toString() = "RenderType($texture)"
    companion object { @JvmStatic fun entityTranslucentEmissive(rl: ResourceLocation) = RenderType(rl) }
}
interface MultiBufferSource {
    fun getBuffer(type: RenderType): VertexConsumer
    class BufferSource : MultiBufferSource {
        val vertices = LinkedHashMap<RenderType, Int>()
        val batches = ArrayList<RenderType>()
        /**
         * Each buffer only counts finished vertices per render type and draws nothing; immediate
         * also ignores its BufferBuilder.
         */
        override fun getBuffer(type: RenderType) = VertexConsumer.Counter { vertices.merge(type, 1, Int::plus) }
        fun endBatch(type: RenderType) { batches += type }
    }
    companion object { @JvmStatic fun immediate(b: BufferBuilder) = BufferSource() }
}
open class BlockEntityWithoutLevelRenderer(val dispatcher: BlockEntityRenderDispatcher, val models: EntityModelSet) {
    open fun renderByItem(stack: ItemStack, ctx: ItemDisplayContext, pose: PoseStack, buffers: MultiBufferSource, light: Int, overlay: Int) {}
}
