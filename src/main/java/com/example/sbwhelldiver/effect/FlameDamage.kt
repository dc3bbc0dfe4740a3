/*
 * Builds the damage sources that the mod's weapons deal, named sbw_helldiver.<id> and caused by the weapon.
 */
package com.example.sbwhelldiver.effect

import net.minecraft.core.Holder
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageType
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity

object FlameDamage {
    fun source(victim: LivingEntity, id: String, cause: Entity): DamageSource = DamageSource(Holder.direct(DamageType("sbw_helldiver.$id", 0.1f)), cause, cause)
}
