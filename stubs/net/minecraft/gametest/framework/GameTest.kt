// Stand-in for the Minecraft/Forge host (not the real game): game test annotation and helper
package net.minecraft.gametest.framework
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
annotation class GameTest(val template: String = "", val timeoutTicks: Int = 100)
class GameTestAssertException(msg: String) : RuntimeException(msg)
class GameTestHelper(val level: ServerLevel) {
    var succeeded = false
    fun assertTrue(c: Boolean, msg: String) { if (!c) throw GameTestAssertException(msg) }
    fun assertFalse(c: Boolean, msg: String) = assertTrue(!c, msg)
    fun fail(msg: String): Nothing = throw GameTestAssertException(msg)
    fun succeed() { succeeded = true }
    /**
     * Coordinates are absolute here, while Minecraft's helper takes them as relative to the test
     * structure.
     */
    fun <T : Entity> spawn(type: EntityType<T>, x: Double, y: Double, z: Double): T = type.create(level)!!.also { it.setPos(x, y, z); level.addFreshEntity(it) }
}
