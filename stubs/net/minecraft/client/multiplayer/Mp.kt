// Stand-in for the Minecraft/Forge host (not the real game): client level and game mode
package net.minecraft.client.multiplayer
import net.minecraft.client.Minecraft
class ClientLevel : net.minecraft.world.level.Level(true)
class MultiPlayerGameMode {
    fun handleInventoryButtonClick(containerId: Int, id: Int) {
        val p = Minecraft.getInstance().player ?: return
        if (p.containerMenu.containerId == containerId) p.containerMenu.clickMenuButton(p, id)
    }
}
