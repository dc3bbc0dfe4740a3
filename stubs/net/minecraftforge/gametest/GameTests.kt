// Stand-in for the Minecraft/Forge host (not the real game): game test holder annotations
package net.minecraftforge.gametest
annotation class GameTestHolder(val value: String = "")
annotation class PrefixGameTestTemplate(val value: Boolean = true)
