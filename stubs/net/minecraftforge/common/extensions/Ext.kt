// Stand-in for the Minecraft/Forge host (not the real game): menu type factory
package net.minecraftforge.common.extensions
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.MenuType
import net.minecraftforge.network.IContainerFactory
interface IForgeMenuType { companion object { @JvmStatic fun <T : AbstractContainerMenu> create(f: IContainerFactory<T>) = MenuType(f) } }
