// Stand-in for the Minecraft/Forge host (not the real game): vectors, boxes, hit results
package net.minecraft.world.phys
import net.minecraft.core.BlockPos
import kotlin.math.sqrt
data class Vec3(@JvmField val x: Double, @JvmField val y: Double, @JvmField val z: Double) {
    fun add(v: Vec3) = add(v.x, v.y, v.z)
    fun add(a: Double, b: Double, c: Double) = Vec3(x + a, y + b, z + c)
    fun subtract(v: Vec3) = add(-v.x, -v.y, -v.z)
    fun scale(d: Double) = Vec3(x * d, y * d, z * d)
    fun dot(v: Vec3) = x * v.x + y * v.y + z * v.z
    fun cross(v: Vec3) = Vec3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x)
    fun lengthSqr() = dot(this)
    fun length() = sqrt(lengthSqr())
    fun normalize() = length().let { if (it < 1.0E-4) ZERO else Vec3(x / it, y / it, z / it) }
    fun distanceToSqr(v: Vec3) = subtract(v).lengthSqr()
    fun distanceTo(v: Vec3) = sqrt(distanceToSqr(v))
    companion object {
        @JvmField val ZERO = Vec3(0.0, 0.0, 0.0)
        @JvmStatic fun atCenterOf(p: BlockPos) = Vec3(p.x + .5, p.y + .5, p.z + .5)
    }
}
/**
 * The primary constructor keeps the six values as given, whereas Minecraft's six-number
 * constructor sorts each min and max pair.
 */
data class AABB(@JvmField val minX: Double, @JvmField val minY: Double, @JvmField val minZ: Double, @JvmField val maxX: Double, @JvmField val maxY: Double, @JvmField val maxZ: Double) {
    constructor(a: Vec3, b: Vec3) : this(minOf(a.x, b.x), minOf(a.y, b.y), minOf(a.z, b.z), maxOf(a.x, b.x), maxOf(a.y, b.y), maxOf(a.z, b.z))
    val center get() = Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2)
    fun move(x: Double, y: Double, z: Double) = AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z)
    fun move(v: Vec3) = move(v.x, v.y, v.z)
    fun inflate(x: Double, y: Double, z: Double) = AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z)
    fun inflate(d: Double) = inflate(d, d, d)
    fun expandTowards(x: Double, y: Double, z: Double) = AABB(minX + minOf(x, 0.0), minY + minOf(y, 0.0), minZ + minOf(z, 0.0), maxX + maxOf(x, 0.0), maxY + maxOf(y, 0.0), maxZ + maxOf(z, 0.0))
    fun intersects(o: AABB) = minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ
    fun contains(v: Vec3) = v.x >= minX && v.x < maxX && v.y >= minY && v.y < maxY && v.z >= minZ && v.z < maxZ
}
open class HitResult(val location: Vec3, val type: Type) { enum class Type { MISS, BLOCK, ENTITY } }
/**
 * Carries no hit face, unlike Minecraft's BlockHitResult, which also reports the Direction of the
 * face that was hit.
 */
class BlockHitResult(location: Vec3, val blockPos: BlockPos, type: Type) : HitResult(location, type)
