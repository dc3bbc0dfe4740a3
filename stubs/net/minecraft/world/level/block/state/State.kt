// Stand-in for the Minecraft/Forge host (not the real game): block states
package net.minecraft.world.level.block.state
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
class BlockState(val block: Block) {
    val isAir get() = block === Blocks.AIR
    fun `is`(b: Block) = block === b
}
