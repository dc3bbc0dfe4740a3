// Stand-in for the Minecraft/Forge host (not the real game): widgets
package net.minecraft.client.gui.components
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
open class AbstractWidget(var x: Int, var y: Int, val width: Int, val height: Int, val message: Component) {
    var active = true
    /**
     * Rendering a widget draws nothing in this stub, unlike Minecraft.
     */
    open fun render(g: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}
}
class Button(x: Int, y: Int, w: Int, h: Int, message: Component, private val onPress: OnPress) : AbstractWidget(x, y, w, h, message) {
    fun interface OnPress { fun onPress(b: Button) }
    fun onPress() { if (active) onPress.onPress(this) }
    class Builder(private val text: Component, private val p: OnPress) {
        private var b = intArrayOf(0, 0, 150, 20)
        fun bounds(x: Int, y: Int, w: Int, h: Int) = apply { b = intArrayOf(x, y, w, h) }
        fun build() = Button(b[0], b[1], b[2], b[3], text, p)
    }
    companion object { @JvmStatic fun builder(text: Component, p: OnPress) = Builder(text, p) }
}
