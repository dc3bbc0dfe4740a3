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
    warpVertex(vertices, pose, at.m_82546_(right).m_82546_(up), 0.0f, 1.0f, color, alpha)
    warpVertex(vertices, pose, at.m_82549_(right).m_82546_(up), 1.0f, 1.0f, color, alpha)
    warpVertex(vertices, pose, at.m_82549_(right).m_82549_(up), 1.0f, 0.0f, color, alpha)
    warpVertex(vertices, pose, at.m_82546_(right).m_82549_(up), 0.0f, 0.0f, color, alpha)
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
    // Every vertex gets the constant (0, 0, 1) through pose.m_252943_(), whatever direction its
    // surface faces.
    val blue = (color and 0xFF) / 255.0f * brightness
    // Full-bright lightmap, unaffected by world light.
    vertices.m_252986_(pose.m_252922_(), point.f_82479_.toFloat(), point.f_82480_.toFloat(), point.f_82481_.toFloat())
        .m_85950_(red, green, blue, alpha)
        .m_7421_(u, v)
        .m_86008_(OverlayTexture.f_118083_)
        .m_85969_(0xF000F0)
        .m_252939_(pose.m_252943_(), 0.0f, 0.0f, 1.0f)
        .m_5752_()
}
