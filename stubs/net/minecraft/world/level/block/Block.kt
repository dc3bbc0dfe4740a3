// Stand-in for the Minecraft/Forge host (not the real game): blocks
package net.minecraft.world.level.block
import net.minecraft.world.level.block.state.BlockState
open class Block(val solid: Boolean) {
    private val state = BlockState(this)
    fun defaultBlockState() = state
}
object Blocks {
    @JvmField val AIR = Block(false)
    @JvmField val STONE = Block(true)
}
