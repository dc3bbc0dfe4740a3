/*
 * A deployed sentry. Its targeting asks TargetingConfig with its own type id; the tesla tower fires a chained
 * arc from the nearest eligible target in range and sight every TeslaClock.INTERVAL ticks.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.config.TargetingConfig
import com.example.sbwhelldiver.init.ModEntities
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.level.Level

class SentryHellpodEntity(type: EntityType<out SentryHellpodEntity>, level: Level) : Entity(type, level) {
    fun targetListDecision(target: LivingEntity): Boolean? = TargetingConfig.decision(EntityType.getKey(type), target)

    override fun tick() {
        super.tick()
        if (level().isClientSide || type !== ModEntities.TESLA_TOWER.get() || tickCount % TeslaClock.INTERVAL != 0) return
        val eye = boundingBox.center
        val first = level().getEntitiesOfClass(LivingEntity::class.java, boundingBox.inflate(TeslaClock.RANGE)) {
            TeslaArc.eligible(it) && targetListDecision(it) != false &&
                eye.distanceToSqr(it.boundingBox.center) <= TeslaClock.RANGE * TeslaClock.RANGE && TeslaArc.clear(this, eye, it.boundingBox.center)
        }.minByOrNull { it.boundingBox.center.distanceToSqr(eye) } ?: return
        TeslaArc.discharge(this, TeslaArc.chain(this, first))
    }
}

/** The tesla tower's firing rhythm and arc limits. */
object TeslaClock {
    const val MAX_VICTIMS = 4
    const val JUMP_RANGE = 6.0
    const val DAMAGE = 8f
    const val INTERVAL = 20
    const val RANGE = 12.0
}
