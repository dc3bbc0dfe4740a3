// Stand-in for the Minecraft/Forge host (not the real game): random source
package net.minecraft.util
class RandomSource(private val r: java.util.Random) {
    fun nextFloat() = r.nextFloat()
    fun nextDouble() = r.nextDouble()
    fun nextInt(n: Int) = r.nextInt(n)
    fun nextBoolean() = r.nextBoolean()
    fun nextGaussian() = r.nextGaussian()
    companion object { @JvmStatic fun create() = RandomSource(java.util.Random()); @JvmStatic fun create(seed: Long) = RandomSource(java.util.Random(seed)) }
}
