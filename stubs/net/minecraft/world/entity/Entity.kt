// Stand-in for the Minecraft/Forge host (not the real game): entities, living entities, entity types
package net.minecraft.world.entity
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import java.util.UUID
/**
 * Bare entities that keep state but run little game logic.
 */
open class Entity(val type: EntityType<*>, private var level: Level) {
    var x = 0.0; var y = 0.0; var z = 0.0
    var yRot = 0f; var xRot = 0f
    var deltaMovement: Vec3 = Vec3.ZERO
    var fallDistance = 0f
    var remainingFireTicks = 0
    var tickCount = 0
    var isRemoved = false
    private var ground = false
    val uuid: UUID = UUID.randomUUID()
    val random = RandomSource.create()
    open val isSpectator get() = false
    open val isAlive get() = !isRemoved
    /**
     * Always false; nothing here tracks a vehicle.
     */
    val isPassenger get() = false
    /**
     * Registry path, not the translated or custom name.
     */
    open val displayName: Component get() = Component.literal(EntityType.getKey(type).path)
    val boundingBox get() = AABB(x - type.width / 2, y, z - type.width / 2, x + type.width / 2, y + type.height, z + type.width / 2)
    /**
     * 0.85 of height for all types, players included; the game gives standing players 1.62.
     */
    val eyePosition get() = Vec3(x, y + type.height * 0.85, z)
    fun level() = level
    fun getUUID() = uuid
    fun position() = Vec3(x, y, z)
    fun setPos(x: Double, y: Double, z: Double) { this.x = x; this.y = y; this.z = z }
    fun setPos(v: Vec3) = setPos(v.x, v.y, v.z)
    fun onGround() = ground
    fun setOnGround(g: Boolean) { ground = g }
    fun damageSources() = level.damageSources()
    fun discard() { isRemoved = true; level.entities.remove(this) }
    /**
     * Only counts; the game's fire countdown and other per-tick work are absent.
     */
    open fun tick() { tickCount++ }
    fun distanceToSqr(v: Vec3) = position().distanceToSqr(v)
    fun distanceToSqr(e: Entity) = distanceToSqr(e.position())
    fun distanceTo(e: Entity) = Math.sqrt(distanceToSqr(e)).toFloat()
    /**
     * No same-level check or 128-block cap as in the game.
     */
    fun hasLineOfSight(e: Entity) = level.clip(ClipContext(eyePosition, e.eyePosition, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).type == HitResult.Type.MISS
}
enum class EquipmentSlot(val index: Int) { MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3) }
open class LivingEntity(type: EntityType<out LivingEntity>, level: Level) : Entity(type, level) {
    open val maxHealth get() = 20f
    var health = 20f
        set(v) { field = v.coerceIn(0f, maxHealth) }
    var lastDamageSource: DamageSource? = null
    val activeEffects = LinkedHashMap<MobEffect, MobEffectInstance>()
    private val equipment = HashMap<EquipmentSlot, ItemStack>()
    override val isAlive get() = !isRemoved && health > 0
    /**
     * Applies the raw amount: no armor, invulnerability or hurt cooldown.
     */
    open fun hurt(source: DamageSource, amount: Float): Boolean {
        if (!isAlive) return false
        lastDamageSource = source; health -= amount
        return true
    }
    /**
     * Replaces any current instance instead of merging as the game does.
     */
    fun addEffect(i: MobEffectInstance): Boolean { activeEffects[i.effect] = i; return true }
    fun hasEffect(e: MobEffect) = e in activeEffects
    fun getEffect(e: MobEffect) = activeEffects[e]
    open fun getItemBySlot(s: EquipmentSlot): ItemStack = equipment[s] ?: ItemStack.EMPTY
    open fun setItemSlot(s: EquipmentSlot, stack: ItemStack) { equipment[s] = stack }
    fun getItemInHand(h: InteractionHand) = getItemBySlot(if (h == InteractionHand.MAIN_HAND) EquipmentSlot.MAINHAND else EquipmentSlot.OFFHAND)
    fun setItemInHand(h: InteractionHand, s: ItemStack) = setItemSlot(if (h == InteractionHand.MAIN_HAND) EquipmentSlot.MAINHAND else EquipmentSlot.OFFHAND, s)
    val mainHandItem get() = getItemBySlot(EquipmentSlot.MAINHAND)
    val offhandItem get() = getItemBySlot(EquipmentSlot.OFFHAND)
    override fun tick() {
        super.tick()
        activeEffects.values.removeIf { --it.duration <= 0 }
    }
}
open class Mob(type: EntityType<out Mob>, level: Level) : LivingEntity(type, level)
enum class MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
class EntityType<T : Entity>(private val factory: EntityFactory<T>?, val category: MobCategory, val width: Float, val height: Float) {
    fun interface EntityFactory<T : Entity> { fun create(type: EntityType<T>, level: Level): T }
    fun create(level: Level): T? = factory?.create(this, level)
    class Builder<T : Entity>(private val f: EntityFactory<T>, private val c: MobCategory) {
        private var w = 0.6f; private var h = 1.8f
        fun sized(w: Float, h: Float) = apply { this.w = w; this.h = h }
        fun build(id: String) = EntityType(f, c, w, h)
        companion object { @JvmStatic fun <T : Entity> of(f: EntityFactory<T>, c: MobCategory) = Builder(f, c) }
    }
    companion object {
        private fun <T : Entity> reg(id: String, t: EntityType<T>) = t.also { BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation("minecraft", id), it) }
        @JvmField val COW = reg("cow", EntityType<Mob>(::Mob, MobCategory.CREATURE, 0.9f, 1.4f))
        @JvmField val ZOMBIE = reg("zombie", EntityType<Mob>(::Mob, MobCategory.MONSTER, 0.6f, 1.95f))
        @JvmField val PLAYER = reg("player", EntityType<Player>(null, MobCategory.MISC, 0.6f, 1.8f))
        @JvmStatic fun getKey(t: EntityType<*>): ResourceLocation = BuiltInRegistries.ENTITY_TYPE.getKey(t)
    }
}
