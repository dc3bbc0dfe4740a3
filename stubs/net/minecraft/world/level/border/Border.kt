// Stand-in for the Minecraft/Forge host (not the real game): world border
package net.minecraft.world.level.border
import net.minecraft.world.phys.AABB
class WorldBorder {
    var centerX = 0.0; var centerZ = 0.0; var size = 5.9999968E7
    val minX get() = centerX - size / 2
    val maxX get() = centerX + size / 2
    val minZ get() = centerZ - size / 2
    val maxZ get() = centerZ + size / 2
    fun isWithinBounds(b: AABB) = b.maxX > minX && b.minX < maxX && b.maxZ > minZ && b.minZ < maxZ
}
