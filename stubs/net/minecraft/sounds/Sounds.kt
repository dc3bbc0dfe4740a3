// Stand-in for the Minecraft/Forge host (not the real game): sound events
package net.minecraft.sounds
import net.minecraft.resources.ResourceLocation
class SoundEvent(val location: ResourceLocation) {
    override fun toString() = location.toString()
    companion object { @JvmStatic fun createVariableRangeEvent(rl: ResourceLocation) = SoundEvent(rl) }
}
enum class SoundSource { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE }
