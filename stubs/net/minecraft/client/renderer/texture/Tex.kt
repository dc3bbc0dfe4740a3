// Stand-in for the Minecraft/Forge host (not the real game): overlay texture
package net.minecraft.client.renderer.texture
object OverlayTexture { @JvmField val NO_OVERLAY = 655360 }
