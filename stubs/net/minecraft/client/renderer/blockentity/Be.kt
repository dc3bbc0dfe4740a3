// Stand-in for the Minecraft/Forge host (not the real game): block entity renderers
package net.minecraft.client.renderer.blockentity
class BlockEntityRenderDispatcher
