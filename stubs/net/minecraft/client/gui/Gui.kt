// Stand-in for the Minecraft/Forge host (not the real game): GUI drawing recorded into a list
package net.minecraft.client.gui
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
/**
 * Text width here is six per character whatever the glyphs, while Minecraft's Font adds up each
 * glyph's own advance.
 */
class Font { val lineHeight = 9; fun width(s: String) = s.length * 6; fun width(c: Component) = width(c.string) }
data class GuiOp(val kind: String, val args: List<Any?>)
/**
 * Drawing calls are only recorded into ops, and the shadow flag is ignored, unlike Minecraft,
 * which renders them.
 */
class GuiGraphics(private val width: Int = 320, private val height: Int = 240) {
    val ops = ArrayList<GuiOp>()
    private val pose = PoseStack()
    private fun op(k: String, vararg a: Any?) { ops += GuiOp(k, a.toList()) }
    fun guiWidth() = width
    fun guiHeight() = height
    fun pose() = pose
    fun fill(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) = op("fill", x1, y1, x2, y2, color)
    fun blit(rl: ResourceLocation, x: Int, y: Int, u: Float, v: Float, w: Int, h: Int, tw: Int, th: Int) = op("blit", rl, x, y, u, v, w, h, tw, th)
    fun blit(rl: ResourceLocation, x: Int, y: Int, u: Int, v: Int, w: Int, h: Int) = blit(rl, x, y, u.toFloat(), v.toFloat(), w, h, 256, 256)
    fun setColor(r: Float, g: Float, b: Float, a: Float) = op("color", r, g, b, a)
    fun drawString(f: Font, s: String, x: Int, y: Int, color: Int, shadow: Boolean = true): Int { op("text", s, x, y, color); return x + f.width(s) }
    fun drawString(f: Font, c: Component, x: Int, y: Int, color: Int, shadow: Boolean = true) = drawString(f, c.string, x, y, color, shadow)
    fun drawCenteredString(f: Font, c: Component, x: Int, y: Int, color: Int) { drawString(f, c, x - f.width(c) / 2, y, color) }
    fun renderItem(s: ItemStack, x: Int, y: Int) = op("item", s, x, y)
}
