// Stand-in for the Minecraft/Forge host (not the real game): client events
package net.minecraftforge.client.event
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.KeyMapping
import net.minecraft.client.gui.GuiGraphics
import net.minecraftforge.eventbus.api.Event
class RenderLevelStageEvent(val stage: Stage, val poseStack: PoseStack, val partialTick: Float, val camera: Camera) : Event() {
    /**
     * Stage is an enum here; in Forge it is a class with static stage constants.
     */
    enum class Stage { AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL }
}
open class RenderGuiEvent(val guiGraphics: GuiGraphics, val partialTick: Float) : Event() {
    class Pre(g: GuiGraphics, pt: Float) : RenderGuiEvent(g, pt)
    class Post(g: GuiGraphics, pt: Float) : RenderGuiEvent(g, pt)
}
class RegisterKeyMappingsEvent : Event() { fun register(k: KeyMapping) { KeyMapping.ALL[k.name] = k } }
