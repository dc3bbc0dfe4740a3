// Stand-in for the Minecraft/Forge host (not the real game): mob effects
package net.minecraft.world.effect
enum class MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
open class MobEffect(val category: MobEffectCategory, val color: Int)
class MobEffectInstance @JvmOverloads constructor(val effect: MobEffect, var duration: Int = 0, val amplifier: Int = 0, val isAmbient: Boolean = false, val isVisible: Boolean = true, val showIcon: Boolean = isVisible)
