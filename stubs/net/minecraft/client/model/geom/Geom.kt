// Stand-in for the Minecraft/Forge host (not the real game): entity models
package net.minecraft.client.model.geom
class EntityModelSet
