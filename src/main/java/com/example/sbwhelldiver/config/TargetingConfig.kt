/*
 * Keeps a whitelist or blacklist of target entity ids for sentries and Guard Dogs, optionally
 * limited to certain attacker ids. register defines the mode, entity and attacker values. reload
 * parses them into an immutable Rule and swaps it into a volatile field, and clear swaps in an
 * empty rule. decision maps a target to its type id and asks whichever rule is current.
 */
package com.example.sbwhelldiver.config

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraftforge.common.ForgeConfigSpec

object TargetingConfig {
        enum class Mode {
        WHITELIST,
        BLACKLIST
    }

        private lateinit var mode: ForgeConfigSpec.EnumValue<Mode>
        private lateinit var entities: ForgeConfigSpec.ConfigValue<List<String>>
        private lateinit var attackers: ForgeConfigSpec.ConfigValue<List<String>>
        private data class Rule(val mode: Mode, val entities: Set<ResourceLocation>, val attackers: Set<ResourceLocation>) {    

                // null leaves the default targeting untouched.
                fun decision(attacker: ResourceLocation, target: ResourceLocation): Boolean? = if (entities.isNotEmpty() && (attackers.isEmpty() || attackers.contains(attacker))) {
            // The rule applies only when entities is non-empty and attackers is empty or holds the
            // attacker. For example, BLACKLIST with minecraft:zombie gives false for a zombie and
            // null for a skeleton, while WHITELIST gives true or false.
            val listed = entities.contains(target)
            when (mode) {
                Mode.WHITELIST -> listed
                Mode.BLACKLIST -> if (listed) false else null
            }
        } else { null }
    }

            /**
             * Starts empty, so decision returns null until reload runs.
             */
            @Volatile private var rule = Rule(Mode.WHITELIST, emptySet(), emptySet())
    private fun parseTargetId(id: String): ResourceLocation? = ResourceLocation.tryParse(id)
        ?.takeIf { !it.path.isEmpty() }

    /**
     * Ids without a namespace get sbw_helldiver, so "laser_sentry" becomes
     * sbw_helldiver:laser_sentry.
     */
    private fun parseAttackerId(id: String): ResourceLocation? = parseTargetId(if (id.contains(':')) id else "sbw_helldiver:$id")
    fun register(builder: ForgeConfigSpec.Builder) {
        builder.comment("炮台与护卫犬的自动索敌名单。 / Automatic targeting list for sentries and Guard Dogs.").push("targeting")
        mode = builder.comment(
            "WHITELIST 只允许列出的生物，BLACKLIST 排除列出的生物。entities 为空时沿用原索敌。",
            "WHITELIST allows only the listed types. BLACKLIST excludes the listed types. An empty entity list uses normal targeting."
        ).defineEnum("mode", Mode.WHITELIST)
        // Each list element must be a String that parseTargetId turns into a non-null id.
        entities = builder.comment("目标生物注册 ID，例如 minecraft:zombie 或 mymod:guard。 / Target entity IDs, e.g. minecraft:zombie or mymod:guard.")
            .defineListAllowEmpty("entities", emptyList<String>()) { value -> value is String && parseTargetId(value) != null }
        attackers = builder.comment(
            "应用名单的战备 ID，例如 sbw_helldiver:laser_sentry 或 sbw_helldiver:gas_guard_dog。留空则应用于所有炮台和护卫犬。",
            "Affected stratagem IDs, e.g. sbw_helldiver:laser_sentry or sbw_helldiver:gas_guard_dog. Empty applies to all sentries and Guard Dogs."
        ).defineListAllowEmpty("attackers", emptyList<String>()) { value -> value is String && parseAttackerId(value) != null }
        builder.pop()
    }

    fun reload() {
        // mapNotNull drops entries that fail to parse, and toSet removes duplicates.
        rule = Rule(
            mode.get(),
            entities.get().mapNotNull { parseTargetId(it) }.toSet(),
            attackers.get().mapNotNull { parseAttackerId(it) }.toSet(),
        )
    }

    fun clear() { rule = Rule(Mode.WHITELIST, emptySet(), emptySet()) }
    /**
     * Reads rule once per call, so a concurrent reload or clear never mixes parts of two rules.
     */
    fun decision(attacker: ResourceLocation, target: LivingEntity): Boolean? = rule.decision(attacker, EntityType.getKey(target.type))
}
