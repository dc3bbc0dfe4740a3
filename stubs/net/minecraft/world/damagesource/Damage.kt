// Stand-in for the Minecraft/Forge host (not the real game): damage sources
package net.minecraft.world.damagesource
import net.minecraft.core.Holder
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
/**
 * Simplified damage types and sources.
 */
class DamageType(val msgId: String, val exhaustion: Float)
open class DamageSource @JvmOverloads constructor(private val holder: Holder<DamageType>, val directEntity: Entity? = null, private val causing: Entity? = directEntity) {
    val entity get() = causing
    val msgId get() = holder.value().msgId
    fun typeHolder() = holder
    fun type() = holder.value()
    /**
     * Ignores kill credit and weapon names that the game adds to death messages.
     */
    open fun getLocalizedDeathMessage(victim: LivingEntity): Component = 
        Component.translatable("death.attack.$msgId", victim.displayName, *listOfNotNull(causing?.displayName).toTypedArray())
}
object DamageSources {
    private fun src(id: String, e: Entity? = null) = DamageSource(Holder.direct(DamageType(id, 0.1f)), e)
    fun generic() = src("generic")
    fun genericKill() = src("genericKill")
    fun magic() = src("magic")
    fun onFire() = src("onFire")
    fun mobAttack(e: LivingEntity) = src("mob", e)
}
