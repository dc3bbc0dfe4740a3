/*
 * Draws the warp pack's core and corona over the mesh from MachineMesh.drawWarpPack, and wraps
 * that drawing in an item renderer. A unit sphere grid is built once, and draw scales it by a
 * pulsing radius at the ring position the mesh returns. Three pairs of crossed corona quads are
 * then added, all tinted by the colour of the WarpPackFlight phase for the stack's energy.
 * displayEnergy reads that energy using the client level's game time, which also drives the
 * rotation and the pulse.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.item.WarpPackFlight
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import com.mojang.math.Axis
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.Vec3
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.fml.loading.FMLEnvironment
import kotlin.math.cos
import kotlin.math.sin

object WarpPackVisual {
    /**
     * Both render types are created on first use, and the SYNCHRONIZED lazy gives concurrent first
     * callers a single instance.
     */
    private val sphereType: RenderType by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RenderType.entityTranslucentEmissive(BeaconModel.WHITE)
    }
    private val coronaType: RenderType by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RenderType.entityTranslucentEmissive(warpTexture("warp_orb"))
    }
    private const val LATITUDES = 6
    private const val LONGITUDES = 12
    /**
     * Seven rows of twelve unit-radius points. Row 0 collapses to (0, 1, 0) and row 6 to about (0,
     * -1, 0), so quads touching those rows become triangles.
     */
    private val sphere = Array(LATITUDES + 1) { lat ->
        val latitude = Math.PI * lat.toDouble() / LATITUDES
        Array(LONGITUDES) { lon ->
            val longitude = 2.0 * Math.PI * lon.toDouble() / LONGITUDES
            Vec3(
                sin(latitude) * cos(longitude),
                cos(latitude),
                sin(latitude) * sin(longitude),
            )
        }
    }

    fun displayEnergy(stack: ItemStack): Int {
        // Outside the client distribution, or with no level loaded, WarpPackFlight.energy receives
        // a null game time.
        val gameTime = if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft.getInstance().level?.gameTime
        } else {
            null
        }
        return WarpPackFlight.energy(stack, gameTime)
    }

    fun draw(stack: ItemStack, pose: PoseStack, buffers: MultiBufferSource, light: Int) {
        // A null from the mesh ends drawing. When shadowPass() is true, only the mesh is emitted,
        // without core or corona.
        val ring = MachineMesh.drawWarpPack(pose, buffers, light) ?: return
        if (ShaderPackCompat.shadowPass()) return

        val level = Minecraft.getInstance().level
        // Game time is wrapped to 0..2399 before float conversion, so 5000 gives 200 and the spin
        // and pulse repeat every 2400.
        val time = ((level?.gameTime ?: 0L) % 2400L).toFloat()
        val phase = WarpPackFlight.phase(displayEnergy(stack))
        val tint = phase.color
        // The radius pulses between 0.065 and 0.073.
        val coreRadius = 0.069 + 0.004 * sin(time * 0.29)

        // Each pushPose in this method is matched by a popPose, so the caller's pose is left
        // unchanged.
        pose.pushPose()
        pose.translate(ring.x, ring.y, ring.z)
        pose.mulPose(Axis.YP.rotationDegrees(time * 3.0f))
        val core = buffers.getBuffer(sphereType)
        for (latitude in 0 until LATITUDES) {
            for (longitude in 0 until LONGITUDES) {
                // This wraps column 11 onto column 0, closing the sphere.
                val nextLongitude = (longitude + 1) % LONGITUDES
                val a = sphere[latitude][longitude]
                val b = sphere[latitude + 1][longitude]
                val c = sphere[latitude + 1][nextLongitude]
                val d = sphere[latitude][nextLongitude]
                // Mean height of the band, mapped from -1..1 to 0..1. The top band gives (1 +
                // 0.866) / 2 = 0.933, which maps to 0.967, so bands lighten upward.
                val facing = ((a.y + b.y) * 0.5 + 1.0) / 2.0
                // The value stays between 0.44 and 1.00, so no channel exceeds its tint value.
                val brightness = (0.52 + 0.40 * facing + 0.08 * sin(longitude * 1.3 + latitude * 0.8)).toFloat()
                // Emitting in the fixed order d, c, b, a sets each quad's winding.
                for (vertex in arrayOf(d, c, b, a)) {
                    warpVertex(core, pose.last(), vertex.scale(coreRadius), 0.5f, 0.5f, tint, 0.94f, brightness)
                }
            }
        }

        val glow = buffers.getBuffer(coronaType)
        val size = 0.117
        // The three passes turn by 0, 60 and 120, then tilt by -32, 0 and 32. Each pass draws a
        // 0.234-wide square twice, the second with right mirrored, which reverses its winding.
        for (axis in 0..2) {
            pose.pushPose()
            pose.mulPose(Axis.YP.rotationDegrees(axis * 60.0f))
            pose.mulPose(Axis.XP.rotationDegrees((axis - 1) * 32.0f))
            val right = Vec3(size, 0.0, 0.0)
            val up = Vec3(0.0, size, 0.0)
            warpQuad(glow, pose.last(), Vec3.ZERO, right, up, tint, 0.72f)
            warpQuad(glow, pose.last(), Vec3.ZERO, right.scale(-1.0), up, tint, 0.72f)
            pose.popPose()
        }
        pose.popPose()
    }

    /**
     * Built lazily because its construction reads the Minecraft instance.
     */
    val itemRenderer: BlockEntityWithoutLevelRenderer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val minecraft = Minecraft.getInstance()
        object : BlockEntityWithoutLevelRenderer(minecraft.blockEntityRenderDispatcher, minecraft.entityModels) {
            override fun renderByItem(
                stack: ItemStack,
                displayContext: ItemDisplayContext,
                pose: PoseStack,
                buffers: MultiBufferSource,
                light: Int,
                overlay: Int,
            ) {
                pose.pushPose()
                // Centres on the item box, scales by 1.65, then drops 0.211 scaled units, which is
                // 0.348 item units.
                pose.translate(0.5, 0.5, 0.5)
                pose.scale(1.65f, 1.65f, 1.65f)
                pose.translate(0.0, -0.211, 0.0)
                draw(stack, pose, buffers, light)
                pose.popPose()
            }
        }
    }
}

/*
 * Shared vertex helpers for the warp effects. warpTexture names a texture, warpQuad turns a centre
 * and two half-extent vectors into four textured corners, and warpVertex writes one coloured,
 * full-bright vertex through a pose.
 */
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
