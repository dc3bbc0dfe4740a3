// Stand-in for the Minecraft/Forge host (not the real game): a level of solid blocks and entities
package net.minecraft.world.level
import net.minecraft.core.BlockPos
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.util.RandomSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.border.WorldBorder
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import net.minecraft.world.phys.shapes.VoxelShape
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import java.util.function.Predicate
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
class ClipContext(val from: Vec3, val to: Vec3, val block: Block, val fluid: Fluid, val entity: Entity?) {
    enum class Block { COLLIDER, OUTLINE, VISUAL }
    enum class Fluid { NONE, SOURCE_ONLY, ANY }
}
data class PlayedSound(val sound: SoundEvent, val x: Double, val y: Double, val z: Double, val source: SoundSource, val volume: Float, val pitch: Float)
open class Level(val isClientSide: Boolean) {
    var gameTime = 0L
    val blocks = HashMap<BlockPos, BlockState>()
    var floorY: Int? = null
    var loadedChunks = 8
    val entities = ArrayList<Entity>()
    val sounds = ArrayList<PlayedSound>()
    val worldBorder = WorldBorder()
    val minBuildHeight = -64
    val random = RandomSource.create()
    fun damageSources() = DamageSources
    fun hasChunkAt(p: BlockPos) = abs(p.x shr 4) <= loadedChunks && abs(p.z shr 4) <= loadedChunks
    fun getBlockState(p: BlockPos) = blocks[p] ?: if (p.y == floorY && hasChunkAt(p)) Blocks.STONE.defaultBlockState() else Blocks.AIR.defaultBlockState()
    /**
     * Always returns true and only stores the state, with no neighbour updates. In Minecraft this
     * call notifies neighbours and returns false for a position outside the build height or a
     * state that does not change.
     */
    fun setBlockAndUpdate(p: BlockPos, s: BlockState): Boolean { blocks[p] = s; return true }
    fun getBlockCollisions(e: Entity?, b: AABB): Iterable<VoxelShape> {
        val r = ArrayList<VoxelShape>()
        for (x in floor(b.minX).toInt()..floor(b.maxX).toInt()) for (y in floor(b.minY).toInt()..floor(b.maxY).toInt()) for (z in floor(b.minZ).toInt()..floor(b.maxZ).toInt()) {
            val box = AABB(x.toDouble(), y.toDouble(), z.toDouble(), x + 1.0, y + 1.0, z + 1.0)
            if (getBlockState(BlockPos(x, y, z)).block.solid && box.intersects(b)) r += VoxelShape(listOf(box))
        }
        return r
    }
    fun noCollision(e: Entity?, b: AABB) = getBlockCollisions(e, b).none()
    /**
     * Ignores the block and fluid modes of the ClipContext and samples the line in steps of at
     * most 0.02 blocks. A hit location is therefore a sample point that can lie slightly inside
     * the block, not on its face as in Minecraft.
     */
    fun clip(c: ClipContext): BlockHitResult {
        val d = c.to.subtract(c.from); val n = ceil(d.length() / 0.02).toInt().coerceAtLeast(1)
        for (i in 0..n) {
            val p = c.from.add(d.scale(i.toDouble() / n)); val pos = BlockPos.containing(p.x, p.y, p.z)
            if (getBlockState(pos).block.solid) return BlockHitResult(p, pos, HitResult.Type.BLOCK)
        }
        return BlockHitResult(c.to, BlockPos.containing(c.to.x, c.to.y, c.to.z), HitResult.Type.MISS)
    }
    fun <T : Entity> getEntitiesOfClass(c: Class<T>, b: AABB, p: Predicate<in T> = Predicate { true }): List<T> =
        entities.filter { c.isInstance(it) && !it.isRemoved && it.boundingBox.intersects(b) }.map(c::cast).filter(p::test)
    open fun players(): List<Player> = entities.filterIsInstance<Player>()
    fun getNearestPlayer(e: Entity, dist: Double): Player? = players().filter { dist < 0 || it.distanceToSqr(e) < dist * dist }.minByOrNull { it.distanceToSqr(e) }
    /**
     * The player argument is ignored and every call is recorded, whereas Minecraft leaves that
     * player out of the sound broadcast.
     */
    fun playSound(player: Player?, x: Double, y: Double, z: Double, s: SoundEvent, src: SoundSource, vol: Float, pitch: Float) { sounds += PlayedSound(s, x, y, z, src, vol, pitch) }
    fun addFreshEntity(e: Entity): Boolean { if (e !in entities) entities += e; return true }
    open fun tick() {
        gameTime++
        for (e in entities.toList()) {
            if (e.isRemoved) continue
            if (e is Player) MinecraftForge.EVENT_BUS.post(TickEvent.PlayerTickEvent(TickEvent.Phase.START, e))
            e.tick()
            if (e is Player) MinecraftForge.EVENT_BUS.post(TickEvent.PlayerTickEvent(TickEvent.Phase.END, e))
        }
        entities.removeIf { it.isRemoved }
    }
}
