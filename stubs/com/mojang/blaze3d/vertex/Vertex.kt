// Stand-in for the Minecraft/Forge host (not the real game): pose stack and vertex consumers
package com.mojang.blaze3d.vertex
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Quaternionf
class BufferBuilder(val capacity: Int)
class PoseStack {
    class Pose(private val pose: Matrix4f, private val normal: Matrix3f) {
        fun pose() = pose
        fun normal() = normal
    }
    private val stack = ArrayDeque(listOf(Pose(Matrix4f(), Matrix3f())))
    fun last() = stack.last()
    fun pushPose() { val p = stack.last(); stack.addLast(Pose(Matrix4f(p.pose()), Matrix3f(p.normal()))) }
    fun popPose() { stack.removeLast() }
    fun translate(x: Double, y: Double, z: Double) { stack.last().pose().translate(x.toFloat(), y.toFloat(), z.toFloat()) }
    fun scale(x: Float, y: Float, z: Float) { stack.last().pose().scale(x, y, z) }
    fun mulPose(q: Quaternionf) { stack.last().pose().rotate(q); stack.last().normal().rotate(q) }
}
interface VertexConsumer {
    /**
     * Vertex data is dropped in this stub: each element call returns the consumer unchanged, and
     * Counter only reports endVertex.
     */
    fun vertex(m: Matrix4f, x: Float, y: Float, z: Float): VertexConsumer = this
    fun color(r: Float, g: Float, b: Float, a: Float): VertexConsumer = this
    fun uv(u: Float, v: Float): VertexConsumer = this
    fun overlayCoords(overlay: Int): VertexConsumer = this
    fun uv2(light: Int): VertexConsumer = this
    fun normal(m: Matrix3f, x: Float, y: Float, z: Float): VertexConsumer = this
    fun endVertex()
    class Counter(private val onVertex: () -> Unit) : VertexConsumer { override fun endVertex() = onVertex() }
}
