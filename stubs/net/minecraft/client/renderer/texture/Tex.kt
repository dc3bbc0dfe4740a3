// Stand-in for the Minecraft/Forge host (not the real game): overlay texture
package net.minecraft.client.renderer.texture
object OverlayTexture { @JvmField val f_118083_ = 655360 }
