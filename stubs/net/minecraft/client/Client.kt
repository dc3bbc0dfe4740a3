// Stand-in for the Minecraft/Forge host (not the real game): client instance, options, camera, key mappings
package net.minecraft.client
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.model.geom.EntityModelSet
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.multiplayer.MultiPlayerGameMode
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher
import net.minecraft.server.packs.resources.ResourceManager
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.phys.Vec3
import org.joml.Quaternionf
class Minecraft private constructor() {
    @JvmField var player: Player? = null
    @JvmField var level: ClientLevel? = null
    @JvmField val options = Options()
    var screen: Screen? = null
        private set
    val gameMode = MultiPlayerGameMode()
    val resourceManager = ResourceManager()
    val font = Font()
    /**
     * Every screen is sized 320 by 240 here, while Minecraft passes the window's scaled GUI width
     * and height.
     */
    fun setScreen(s: Screen?) { screen = s; s?.init(this, 320, 240) }
    val blockEntityRenderDispatcher get() = BlockEntityRenderDispatcher()
    val entityModels get() = EntityModelSet()
    companion object {
        private val instance = Minecraft()
        @JvmStatic fun getInstance() = instance
    }
}
enum class CameraType(val isFirstPerson: Boolean) { FIRST_PERSON(true), THIRD_PERSON_BACK(false), THIRD_PERSON_FRONT(false) }
class Options {
    @JvmField var hideGui = false
    var cameraType = CameraType.FIRST_PERSON
}
class Camera(var position: Vec3 = Vec3.ZERO, private val rotation: Quaternionf = Quaternionf(), var entity: Entity? = null) {
    fun rotation() = rotation
}
class KeyMapping(val name: String, val keyCode: Int, val category: String) {
    private var clicks = 0
    fun click() { clicks++ }
    fun consumeClick() = clicks > 0 && clicks-- > 0
    companion object { val ALL = LinkedHashMap<String, KeyMapping>() }
}
