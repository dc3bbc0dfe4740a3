/*
 * Defines a Forge config section for guard dog drones, with one nested group per Variant under
 * "guardDogs", and lookup helpers that return the spec defaults until the spec is loaded. register
 * must run on the builder before get, byId or any helper is called, because entries is lateinit
 * and is only filled there. Settings chooses which options exist from its variant, so options that
 * do not apply to a variant are null. Callers must null-check those options or use the capacity
 * helpers, which map null to 0.
 */
package com.example.sbwhelldiver.config

import net.minecraft.resources.ResourceLocation
import net.minecraftforge.common.ForgeConfigSpec

object GuardDogConfigs {
    enum class Variant(val id: String) {
        BALLISTIC("guard_dog"),
        LASER("laser_guard_dog"),
        ELECTRIC("stun_guard_dog"),
        FLAME("flame_guard_dog"),
        GAS("gas_guard_dog");

        /**
         * The location is built from the "sbw_helldiver" namespace and the id, so LASER gives
         * sbw_helldiver:laser_guard_dog. requireNotNull throws while the enum is initialised if
         * the call returns null.
         */
        val targetingId: ResourceLocation = requireNotNull(ResourceLocation.tryParse("sbw_helldiver:$id"))

        companion object {
            // The first true flag wins, so stun and flame both true gives ELECTRIC, and all four
            // false gives BALLISTIC.
            fun of(laser: Boolean, stun: Boolean, flame: Boolean, gas: Boolean) = when {
                laser -> LASER
                stun -> ELECTRIC
                flame -> FLAME
                gas -> GAS
                else -> BALLISTIC
            }
        }
    }

    class Settings(
        builder: ForgeConfigSpec.Builder,
        variant: Variant
    ) {
        private val gun = variant == Variant.BALLISTIC
        private val gas = variant == Variant.GAS
        private val flame = variant == Variant.FLAME
        private val electric = variant == Variant.ELECTRIC
        /**
         * Only FLAME and GAS count as sprayers. This flag sets targetRange to default 20 instead
         * of 50 and decides whether ammunition, reserves and sprayRange exist.
         */
        private val sprayer = variant in arrayOf(Variant.FLAME, Variant.GAS)

        val maxHealth = builder
            .comment("最大生命值。需允许护卫犬受伤。 / Maximum health when damageable.")
            .defineInRange("maxHealth", 100.0, 1.0, 100_000.0)
        val damageable = builder
            .comment("部署中的护卫犬是否会受伤。 / Whether the deployed drone can take damage.")
            .define("damageable", gun)
        val repairTicks = builder
            .comment("带伤对接后的维修时间。20 刻 = 1 秒。 / Repair time after docking while damaged.")
            .defineInRange("repairTicks", 50, 0, 12_000)
        val callDelayTicks = builder
            .comment("信标呼叫倒计时。20 刻 = 1 秒。 / Beacon call-in countdown in ticks.")
            .defineInRange("callDelayTicks", 195, 0, 1_200)
        val targetRange = builder
            .comment(
                "距离佩戴者多远以内可以索敌。喷射型也以此为追击范围。 / Acquisition radius around the wearer; also the pursuit radius for sprayers."
            )
            .defineInRange("targetRange", if (sprayer) 20.0 else 50.0, 1.0, 128.0)
        val flightSpeed = builder
            .comment("巡航及追击速度，格/秒。 / Standard patrol and pursuit speed in blocks per second.")
            .defineInRange("flightSpeed", 6.0, 1.0, 16.0)
        /**
         * The minimum is 1 for BALLISTIC, GAS and ELECTRIC and 0 for LASER and FLAME, so only the
         * last two accept their default of 0.
         */
        val rpm = builder
            .comment(
                "每分钟发射或结算次数。激光与火焰的 0 值继承对应炮台射速。 / Attacks per minute; 0 inherits the corresponding sentry RPM for laser and flame."
            )
            .defineInRange(
                "rpm",
                when (variant) {
                    Variant.BALLISTIC -> 660
                    Variant.GAS -> 600
                    Variant.ELECTRIC -> 12
                    else -> 0
                },
                if (gun || gas || electric) 1 else 0,
                1_200
            )
        /**
         * Only BALLISTIC, FLAME and GAS get this option, with defaults 45, 80 and 100. FLAME has a
         * minimum of 2 and the others a minimum of 1.
         */
        val ammunition: ForgeConfigSpec.IntValue? = if (gun || sprayer)
            builder.comment("单匣弹药或单罐容量。 / Rounds or fuel units per magazine or tank.")
                .defineInRange("ammunition", if (gas) 100 else if (flame) 80 else 45, if (flame) 2 else 1, 10_000)
        else null
        /**
         * BALLISTIC defaults to 8 and is capped at 8. FLAME and GAS default to 6 and may go up to
         * 100.
         */
        val reserves: ForgeConfigSpec.IntValue? = if (gun || sprayer)
            builder.comment("背包备用弹匣或罐体数量。 / Spare magazines or tanks in the backpack.")
                .defineInRange("reserves", if (gun) 8 else 6, 0, if (gun) 8 else 100)
        else null
        val damage: ForgeConfigSpec.DoubleValue? = if (gun)
            builder.comment("子弹基础直击伤害。 / Base damage per bullet.")
                .defineInRange("damage", 10.0, 0.0, 100_000.0)
        else null
        /**
         * Only LASER, ELECTRIC and FLAME get this option. LASER falls through the chain to 0.6,
         * ELECTRIC gets 0.4 and FLAME gets 0.25.
         */
        val damageMultiplier: ForgeConfigSpec.DoubleValue? = if (!gun && !gas)
            builder.comment("相对对应炮台的直击伤害倍率。 / Direct damage multiplier relative to the corresponding sentry.")
                .defineInRange("damageMultiplier", if (flame) 0.25 else if (electric) 0.4 else 0.6, 0.0, 100.0)
        else null
        val sprayRange: ForgeConfigSpec.DoubleValue? = if (sprayer)
            builder.comment("喷射的最大距离，单位为格。 / Maximum spray range in blocks.")
                .defineInRange("sprayRange", 10.0, 2.0, 64.0)
        else null
        val gasExposureTicks: ForgeConfigSpec.IntValue? = if (gas)
            builder.comment("连续暴露多少刻后获得毒气效果。 / Continuous exposure before applying gas effects.")
                .defineInRange("gasExposureTicks", 20, 1, 1_200)
        else null
        val gasEffectTicks: ForgeConfigSpec.IntValue? = if (gas)
            builder.comment("毒气效果持续时间，单位为刻。 / Gas effect duration in ticks.")
                .defineInRange("gasEffectTicks", 180, 1, 12_000)
        else null
        val gasCloudTicks: ForgeConfigSpec.IntValue? = if (gas)
            builder.comment("滞留毒雾的持续时间，单位为刻。 / Lingering cloud lifetime in ticks.")
                .defineInRange("gasCloudTicks", 60, 1, 1_200)
        else null
        val arcJumpRange: ForgeConfigSpec.DoubleValue? = if (electric)
            builder.comment("电弧跳跃在正前方的最大距离，锥形边缘按比例缩短。 / Maximum forward arc jump distance, reduced toward the cone edge.")
                .defineInRange("arcJumpRange", 55.0, 0.0, 128.0)
        else null
        val arcBranches: ForgeConfigSpec.IntValue? = if (electric)
            builder.comment("每个电弧节点最多派生的分支数。 / Maximum branches from each arc node.")
                .defineInRange("arcBranches", 5, 0, 5)
        else null
    }

    /**
     * Reading this before register has run throws, so get and every helper depend on that call
     * order.
     */
    private lateinit var entries: Map<Variant, Settings>
    private val variantsById = Variant.entries.associateBy { it.id }

    fun register(builder: ForgeConfigSpec.Builder) {
        builder.comment("各护卫犬独立属性。 / Per-variant Guard Dog settings.").push("guardDogs")
        // Each Settings is built between push(variant.id) and pop because its property
        // initialisers define keys on the builder at construction. This places them under
        // guardDogs.<id>, and the outer pop closes the section.
        entries = Variant.entries.associateWith { variant ->
            builder.push(variant.id)
            Settings(builder, variant).also { builder.pop() }
        }
        builder.pop()
    }

    fun get(variant: Variant): Settings = entries.getValue(variant)
    /**
     * An unknown id gives null here, while get on a registered variant never misses.
     */
    fun byId(id: String): Settings? = variantsById[id]?.let(::get)

    // Defaults are used until the config spec has been loaded.
    fun flameRange() = get(Variant.FLAME).sprayRange!!.let { if (HelldiversConfig.SPEC.isLoaded) it.get() else it.default }
    /**
     * The !! holds because gasCloudTicks is created only for GAS, which is the variant read here.
     */
    fun gasCloudLifetime() = get(Variant.GAS).gasCloudTicks!!.let { if (HelldiversConfig.SPEC.isLoaded) it.get() else it.default }

    /**
     * LASER and ELECTRIC have no ammunition option, so they return 0. GAS before the spec loads
     * returns its default of 100.
     */
    fun ammoCapacity(variant: Variant): Int {
        val value = get(variant).ammunition?.let { if (HelldiversConfig.SPEC.isLoaded) it.get() else it.default }
        return value ?: 0
    }

    /**
     * Follows the same rule as ammoCapacity. For example, BALLISTIC before loading gives 8 and
     * LASER gives 0.
     */
    fun reserveCapacity(variant: Variant): Int {
        val value = get(variant).reserves?.let { if (HelldiversConfig.SPEC.isLoaded) it.get() else it.default }
        return value ?: 0
    }
}
