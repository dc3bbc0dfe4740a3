// Stand-in for the Minecraft/Forge host (not the real game): collision shapes
package net.minecraft.world.phys.shapes
import net.minecraft.world.phys.AABB
class VoxelShape(private val boxes: List<AABB>) {
    val isEmpty get() = boxes.isEmpty()
    fun toAabbs() = boxes
}
