/*
 * Shared vertex helpers for the warp effects. warpTexture names a texture, warpQuad turns a centre
 * and two half-extent vectors into four textured corners, and warpVertex writes one coloured,
 * full-bright vertex through a pose.
 */
@file:JvmName("WarpPackVisualKt")

package com.example.sbwhelldiver.client

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.phys.Vec3

/**
 * For example, warp_orb resolves to sbw_helldiver:textures/effect/warp_orb.png.
 */
fun warpTexture(name: String) =
    ResourceLocation("sbw_helldiver", "textures/effect/$name.png")

fun warpQuad(
    vertices: VertexConsumer,
    pose: PoseStack.Pose,
    at: Vec3,
    right: Vec3,
    up: Vec3,
    color: Int,
    alpha: Float,
) {
    // Corners run at−right−up, at+right−up, at+right+up, then at−right+up, with v = 1 on the −up
    // side, so the texture's top lies toward up.
    warpVertex(vertices, pose, at.subtract(right).subtract(up), 0.0f, 1.0f, color, alpha)
    warpVertex(vertices, pose, at.add(right).subtract(up), 1.0f, 1.0f, color, alpha)
    warpVertex(vertices, pose, at.add(right).add(up), 1.0f, 0.0f, color, alpha)
    warpVertex(vertices, pose, at.subtract(right).add(up), 0.0f, 0.0f, color, alpha)
}

fun warpVertex(
    vertices: VertexConsumer,
    pose: PoseStack.Pose,
    point: Vec3,
    u: Float,
    v: Float,
    color: Int,
    alpha: Float,
    brightness: Float = 1.0f,
) {
    // color is 0xRRGGBB, alpha is passed separately, and brightness scales only RGB. For example,
    // 0xFF8040 at 0.5 gives 0.5, 0.251 and 0.125.
    val red = ((color shr 16) and 0xFF) / 255.0f * brightness
    val green = ((color shr 8) and 0xFF) / 255.0f * brightness
    // Every vertex gets the constant (0, 0, 1) through pose.normal(), whatever direction its
    // surface faces.
    val blue = (color and 0xFF) / 255.0f * brightness
    // Full-bright lightmap, unaffected by world light.
    vertices.vertex(pose.pose(), point.x.toFloat(), point.y.toFloat(), point.z.toFloat())
        .color(red, green, blue, alpha)
        .uv(u, v)
        .overlayCoords(OverlayTexture.NO_OVERLAY)
        .uv2(0xF000F0)
        .normal(pose.normal(), 0.0f, 0.0f, 1.0f)
        .endVertex()
}
