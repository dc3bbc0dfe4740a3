/*
 * Builds and fires a chained arc from a sentry. chain walks from the first target to the nearest
 * further eligible living entity in range and line of sight, until the victim cap is reached or no
 * candidate remains. discharge then hurts each listed victim on the server only.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.effect.FlameDamage
import com.example.sbwhelldiver.init.ModEffects
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ClipContext
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3

object TeslaArc {
    fun eligible(target: LivingEntity): Boolean = target.isAlive && !target.isRemoved && !target.isSpectator && (target !is Player || !target.isCreative)

    /**
     * True only when a block-collider raycast between the points hits nothing; fluids never block
     * the arc.
     */
    fun clear(sentry: SentryHellpodEntity, from: Vec3, to: Vec3): Boolean = sentry.level().clip(ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sentry)).type == HitResult.Type.MISS

    fun chain(sentry: SentryHellpodEntity, first: LivingEntity): List<LivingEntity> {
        if (!eligible(first)) return emptyList()
        val victims = mutableListOf(first)
        while (victims.size < TeslaClock.MAX_VICTIMS) {
            val start = victims.last().boundingBox.center
            // The inflated box is a cube, so the squared-distance test below trims candidates to a
            // sphere around the last victim.
            val next = sentry.level().getEntitiesOfClass(LivingEntity::class.java, AABB(start, start).inflate(TeslaClock.JUMP_RANGE)) {
                // A false list decision excludes the candidate, but null or true keeps it.
                eligible(it) && sentry.targetListDecision(it) != false && victims.none { prior -> prior.uuid == it.uuid }
                    && start.distanceToSqr(it.boundingBox.center) <= TeslaClock.JUMP_RANGE * TeslaClock.JUMP_RANGE && clear(sentry, start, it.boundingBox.center)
            }.minWithOrNull(compareBy<LivingEntity> { it.boundingBox.center.distanceToSqr(start) }.thenBy { it.uuid.toString() }) ?: break
            victims.add(next)
        }
        return victims
    }

    fun discharge(sentry: SentryHellpodEntity, victims: List<LivingEntity>) {
        if (sentry.level().isClientSide) return
        // Eligibility is rechecked because a victim may have died or left after chain ran.
        victims.distinctBy { it.uuid }.take(TeslaClock.MAX_VICTIMS).forEach {
            if (eligible(it)) {
                it.hurt(FlameDamage.source(it, "tesla_arc", sentry), TeslaClock.DAMAGE)
                // The 2-tick stun and zeroed motion apply only to victims that survive the hit.
                if (it.isAlive) {
                    it.addEffect(MobEffectInstance(ModEffects.STUN.get(), 2, 0, false, true, true))
                    it.deltaMovement = Vec3.ZERO
                }
            }
        }
    }
}
