// Stand-in for the Minecraft/Forge host (not the real game): rotation axes
package com.mojang.math
import org.joml.Quaternionf
class Axis private constructor(private val x: Float, private val y: Float, private val z: Float) {
    fun rotationDegrees(deg: Float) = Quaternionf().rotationAxis(Math.toRadians(deg.toDouble()).toFloat(), x, y, z)
    companion object { @JvmField val XP = Axis(1f, 0f, 0f); @JvmField val YP = Axis(0f, 1f, 0f) }
}
