// Stand-in for the Minecraft/Forge host (not the real game): physical sides
package net.minecraftforge.api.distmarker
enum class Dist { CLIENT, DEDICATED_SERVER }
