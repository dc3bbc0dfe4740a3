/*
 * Client pieces the HUD and the warp visuals draw with: the white stratagem icons, the white texture, the
 * shader-pack check and the warp pack's mesh.
 */
package com.example.sbwhelldiver.client

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.phys.Vec3

object BeaconCallHud {
    /** Draws the white icon `id` tinted with the 0xRRGGBB `tint`; false when that icon does not exist. */
    fun drawWhiteIcon(g: GuiGraphics, id: String, x: Int, y: Int, size: Int, tint: Int): Boolean {
        val icon = ResourceLocation("sbw_helldiver", "textures/gui/stratagem/$id.png")
        if (Minecraft.getInstance().resourceManager.getResource(icon).isEmpty) return false
        g.setColor(((tint shr 16) and 0xFF) / 255f, ((tint shr 8) and 0xFF) / 255f, (tint and 0xFF) / 255f, 1f)
        g.blit(icon, x, y, 0f, 0f, size, size, size, size)
        g.setColor(1f, 1f, 1f, 1f)
        return true
    }
}

object BeaconModel {
    val WHITE = ResourceLocation("sbw_helldiver", "textures/misc/white.png")
}

object ShaderPackCompat {
    /** True only while a shader pack renders its shadow pass; this build has no shader pack support. */
    fun shadowPass() = false
}

object MachineMesh {
    private val type by lazy { RenderType.entityTranslucentEmissive(BeaconModel.WHITE) }

    /** Draws the warp pack as a plain box and returns the centre of its ring. */
    fun drawWarpPack(pose: PoseStack, buffers: MultiBufferSource, light: Int): Vec3? {
        val vertices = buffers.getBuffer(type)
        val at = Vec3(0.0, 0.0, -0.2)
        val axes = listOf(Vec3(0.2, 0.0, 0.0), Vec3(0.0, 0.25, 0.0), Vec3(0.0, 0.0, 0.12))
        for (i in 0..2) for (sign in listOf(1.0, -1.0)) {
            warpQuad(vertices, pose.last(), at.add(axes[i].scale(sign)), axes[(i + 1) % 3], axes[(i + 2) % 3], 0x5a5f66, 1f)
        }
        return Vec3(0.0, 0.35, -0.2)
    }
}
