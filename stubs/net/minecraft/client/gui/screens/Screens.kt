// Stand-in for the Minecraft/Forge host (not the real game): screens and menu screen registry
package net.minecraft.client.gui.screens
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.MenuType
open class Screen(val title: Component) {
    var minecraft: Minecraft? = null
    var width = 0; var height = 0
    val font = Font()
    val renderables = ArrayList<AbstractWidget>()
    fun init(mc: Minecraft, w: Int, h: Int) { minecraft = mc; width = w; height = h; renderables.clear(); init() }
    protected open fun init() {}
    open fun render(g: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) { renderables.forEach { it.render(g, mouseX, mouseY, partialTick) } }
    protected fun <T : AbstractWidget> addRenderableWidget(w: T): T { renderables += w; return w }
    open fun onClose() { Minecraft.getInstance().setScreen(null) }
}
object MenuScreens {
    fun interface ScreenConstructor<M : AbstractContainerMenu, U : Screen> { fun create(menu: M, inv: Inventory, title: Component): U }
    private val ctors = HashMap<MenuType<*>, ScreenConstructor<*, *>>()
    @JvmStatic fun <M : AbstractContainerMenu, U : Screen> register(type: MenuType<out M>, c: ScreenConstructor<M, U>) { ctors[type] = c }
    @Suppress("UNCHECKED_CAST")
    fun open(type: MenuType<*>, menu: AbstractContainerMenu, inv: Inventory, title: Component) {
        // An unregistered menu type opens nothing and logs nothing here, where Minecraft logs a
        // warning.
        val c = ctors[type] as? ScreenConstructor<AbstractContainerMenu, *> ?: return
        Minecraft.getInstance().setScreen(c.create(menu, inv, title))
    }
}
