// Stand-in for the Minecraft/Forge host (not the real game): container screens
package net.minecraft.client.gui.screens.inventory
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.AbstractContainerMenu
abstract class AbstractContainerScreen<T : AbstractContainerMenu>(val menu: T, val playerInventory: Inventory, title: Component) : Screen(title) {
    protected var imageWidth = 176
    protected var imageHeight = 166
    protected var leftPos = 0
    protected var topPos = 0
    override fun init() { leftPos = (width - imageWidth) / 2; topPos = (height - imageHeight) / 2 }
    protected abstract fun renderBg(g: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int)
    /**
     * Only the background and widgets are drawn here; Minecraft's container screen also draws
     * slots, items and labels.
     */
    override fun render(g: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) { renderBg(g, partialTick, mouseX, mouseY); super.render(g, mouseX, mouseY, partialTick) }
}
