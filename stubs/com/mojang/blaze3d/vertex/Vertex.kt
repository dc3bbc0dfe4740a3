// Stand-in for the Minecraft/Forge host (not the real game): pose stack and vertex consumers
package com.mojang.blaze3d.vertex
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Quaternionf
class BufferBuilder(val capacity: Int)
class PoseStack {
    class Pose(val pose: Matrix4f, val normal: Matrix3f) {
        fun m_252922_() = pose
        fun m_252943_() = normal
    }
    private val stack = ArrayDeque(listOf(Pose(Matrix4f(), Matrix3f())))
    fun m_85850_() = stack.last()
    fun m_85836_() { val p = stack.last(); stack.addLast(Pose(Matrix4f(p.pose), Matrix3f(p.normal))) }
    fun m_85849_() { stack.removeLast() }
    fun m_85837_(x: Double, y: Double, z: Double) { stack.last().pose.translate(x.toFloat(), y.toFloat(), z.toFloat()) }
    fun m_85841_(x: Float, y: Float, z: Float) { stack.last().pose.scale(x, y, z) }
    fun m_252781_(q: Quaternionf) { stack.last().pose.rotate(q); stack.last().normal.rotate(q) }
}
interface VertexConsumer {
    fun m_252986_(m: Matrix4f, x: Float, y: Float, z: Float): VertexConsumer = this
    fun m_85950_(r: Float, g: Float, b: Float, a: Float): VertexConsumer = this
    fun m_7421_(u: Float, v: Float): VertexConsumer = this
    fun m_86008_(overlay: Int): VertexConsumer = this
    fun m_85969_(light: Int): VertexConsumer = this
    fun m_252939_(m: Matrix3f, x: Float, y: Float, z: Float): VertexConsumer = this
    fun m_5752_()
    class Counter(private val onVertex: () -> Unit) : VertexConsumer { override fun m_5752_() = onVertex() }
}
