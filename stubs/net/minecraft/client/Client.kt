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
    @JvmField var f_91074_: Player? = null
    @JvmField var f_91073_: ClientLevel? = null
    @JvmField val f_91066_ = Options()
    var player: Player? get() = f_91074_; set(v) { f_91074_ = v }
    var level: ClientLevel? get() = f_91073_; set(v) { f_91073_ = v }
    val options get() = f_91066_
    var screen: Screen? = null
        private set
    val gameMode = MultiPlayerGameMode()
    val resourceManager = ResourceManager()
    val font = Font()
    fun setScreen(s: Screen?) { screen = s; s?.init(this, 320, 240) }
    fun m_167982_() = BlockEntityRenderDispatcher()
    fun m_167973_() = EntityModelSet()
    companion object {
        private val instance = Minecraft()
        @JvmStatic fun getInstance() = instance
        @JvmStatic fun m_91087_() = instance
    }
}
enum class CameraType(private val first: Boolean) { FIRST_PERSON(true), THIRD_PERSON_BACK(false), THIRD_PERSON_FRONT(false);
    fun isFirstPerson() = first
    fun m_90612_() = first }
class Options {
    @JvmField var hideGui = false
    var cameraType = CameraType.FIRST_PERSON
    fun m_92176_() = cameraType
}
class Camera(var position: Vec3 = Vec3.ZERO, val rotation: Quaternionf = Quaternionf(), var entity: Entity? = null) {
    fun m_90583_() = position
    fun m_253121_() = rotation
    fun m_90592_() = entity
}
class KeyMapping(val name: String, val keyCode: Int, val category: String) {
    private var clicks = 0
    fun click() { clicks++ }
    fun consumeClick() = clicks > 0 && clicks-- > 0
    companion object { val ALL = LinkedHashMap<String, KeyMapping>() }
}
