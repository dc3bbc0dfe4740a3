/*
 * Draws a short client-side effect for each received warp burst packet: a pulse at the origin,
 * flashes at origin and destination, and violet-and-white lightning rays with trailing sparks.
 * receive stores each packet as a Burst with its start tick and 11 pre-rolled rays. render replays
 * every live burst at the AFTER_PARTICLES stage, timing everything from the level's tick plus the
 * partial tick. Both entry points call switchLevel first, so bursts are discarded when the level
 * changes. Bursts expire 14 ticks after their start, and render draws them in three passes:
 * pulses, then flashes, then streaks, each on its own render type.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.network.WarpPackBurstPacket
import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.world.phys.Vec3
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import org.joml.Vector3f
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

@Mod.EventBusSubscriber(
    modid = "sbw_helldiver",
    bus = Mod.EventBusSubscriber.Bus.FORGE,
    value = [Dist.CLIENT],
)
object WarpPackBurstVisual {

    private const val VIOLET = 0xC4A1FF
    private const val WHITE = 0xFFFFFF
    /**
     * Burst length in ticks; pruning and the spark fade both use it, so a spark's alpha reaches 0
     * just as its burst is dropped.
     */
    private const val LIFETIME = 14.0f

    /**
     * distance (0.82 to 1.62) scales a ray's length; kink (-0.16 to 0.16) sets how far the elbow
     * shifts along side.
     */
    private data class Ray(val direction: Vec3, val side: Vec3, val distance: Double, val kink: Double)
    private data class Burst(val packet: WarpPackBurstPacket, val start: Long, val rays: List<Ray>)

    private val pulse = RenderType.entityTranslucentEmissive(warpTexture("warp_pulse"))
    private val flash = RenderType.entityTranslucentEmissive(warpTexture("warp_flash"))
    private val lightning = RenderType.entityTranslucentEmissive(BeaconModel.WHITE)
    private val buffers = MultiBufferSource.immediate(BufferBuilder(4096))
    /**
     * Level the bursts in active were recorded in; compared by identity in switchLevel.
     */
    private var level: ClientLevel? = null
    /**
     * Kept in arrival order, so index 0 is the oldest burst.
     */
    private val active = ArrayList<Burst>()

    fun receive(packet: WarpPackBurstPacket) {
        val world = Minecraft.getInstance().level ?: return
        switchLevel(world)
        // The seed mixes the origin's hash with the tick, so the same origin at the same tick
        // yields the same rays.
        val random = Random(packet.origin.hashCode() xor world.gameTime.toInt())
        val rays = List(11) {
            val direction = Vec3(
                random.nextDouble(-1.0, 1.0),
                random.nextDouble(-1.0, 1.0),
                random.nextDouble(-1.0, 1.0),
            ).normalize()
            val side = direction.cross(Vec3(0.0, 1.0, 0.0)).normalize()
            Ray(direction, side, random.nextDouble(0.82, 1.62), random.nextDouble(-0.16, 0.16))
        }
        // Prune before the cap check so only live bursts count; a burst started at tick 100 is
        // dropped from tick 114 on.
        active.removeIf { world.gameTime - it.start >= LIFETIME }
        if (active.size >= 32) active.removeAt(0)
        active += Burst(packet, world.gameTime, rays)
    }

    private fun switchLevel(world: ClientLevel?) {
        // The same level object keeps the bursts; any change, including to null, discards them,
        // since their start ticks were read from the old level.
        if (world === level) return
        active.clear()
        level = world
    }

    @SubscribeEvent
    fun render(event: RenderLevelStageEvent) {
        if (event.stage != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return
        if (ShaderPackCompat.shadowPass()) return
        val minecraft = Minecraft.getInstance()
        val world = minecraft.level
        switchLevel(world)
        if (world == null || active.isEmpty()) return
        val partial = event.partialTick
        // Pruning also runs here, so bursts expire even when no new packets arrive.
        active.removeIf { world.gameTime - it.start >= LIFETIME }
        if (active.isEmpty()) return
        val eye = event.camera.position
        val rotation = event.camera.rotation()
        val viewRight = rotation.transform(Vector3f(1f, 0f, 0f)).let { Vec3(it.x.toDouble(), it.y.toDouble(), it.z.toDouble()) }
        val viewUp = rotation.transform(Vector3f(0f, 1f, 0f)).let { Vec3(it.x.toDouble(), it.y.toDouble(), it.z.toDouble()) }
        val pose = event.poseStack.last()

        for (burst in active) {
            val packet = burst.packet
            val start = burst.start
            // Age in fractional ticks, floored at 0 in case the start tick is ahead of the current
            // one.
            val age = (world.gameTime - start + partial).coerceAtLeast(0f)
            val departure = packet.origin.subtract(eye)
            // Points inside the 0.65 threshold around the camera are skipped, as in every pass.
            if (departure.lengthSqr() <= 0.65) continue
            // The pulse grows over 6 ticks, holds full opacity for 3, then fades over 11; at age 8
            // it is 1.38 wide with fade 1-5/11≈0.55, turning 0.055 radians per tick.
            val expand = (age / 6f).coerceAtMost(1f)
            val fade = (1f - ((age - 3f).coerceAtLeast(0f) / 11f)).coerceAtLeast(0f)
            renderBillboard(viewRight, viewUp, pose, pulse, departure, 0.36 + expand * 1.02, age * 0.055, fade)
        }
        // Each pass ends by handing its render type to endBatch once all bursts have added their
        // quads of that type.
        buffers.endBatch(pulse)

        for (burst in active) {
            val packet = burst.packet
            val start = burst.start
            val age = (world.gameTime - start + partial).coerceAtLeast(0f)
            val departure = packet.origin.subtract(eye)
            val arrival = packet.destination.subtract(eye)
            val releaseAge = age - 2f
            // The origin flash appears at age 2 and fades over 4 ticks; at age 4, opening is 0.5
            // and size is 0.92.
            val opening = if (releaseAge < 0f) 0f else (1f - releaseAge / 4f).coerceAtLeast(0f)
            // The destination flash starts at full strength and is gone by age 6; at age 3,
            // closing is 0.5.
            val closing = (1f - age / 6f).coerceAtLeast(0f)
            if (opening > 0f && departure.lengthSqr() > 0.65) {
                renderBillboard(viewRight, viewUp, pose, flash, departure, 0.62 + releaseAge * 0.15, -0.2, opening)
            }
            if (closing <= 0f) continue
            if (arrival.lengthSqr() > 0.65) {
                renderBillboard(viewRight, viewUp, pose, flash, arrival, 0.37 + age * 0.085, 0.34557519189487723, closing * 0.88f)
                continue
            }
            // The arrival point is at the camera: show a faint glint ahead of the viewer instead.
            if (minecraft.options.cameraType.isFirstPerson && event.camera.entity === minecraft.player) {
                // The glint is built from the origin-to-destination direction, shifted along
                // viewUp, and drawn at 0.31 of the closing strength.
                val forward = packet.destination.subtract(packet.origin).normalize()
                val glint = forward.scale(0.96).subtract(viewUp.scale(0.20))
                renderBillboard(viewRight, viewUp, pose, flash, glint, 0.20 + age * 0.032, 0.34557519189487723, closing * 0.31f)
            }
        }
        buffers.endBatch(flash)

        for (burst in active) {
            val packet = burst.packet
            val start = burst.start
            val rays = burst.rays
            val age = (world.gameTime - start + partial).coerceAtLeast(0f)
            val departure = packet.origin.subtract(eye)
            val arrival = packet.destination.subtract(eye)
            for ((index, ray) in rays.withIndex()) {
                // The first eight rays spark at the departure point, the rest at the arrival point.
                val endpoint = if (index < 8) departure else arrival
                if (endpoint.lengthSqr() <= 0.65) continue
                // Departure rays wait 1.4 ticks; arrival rays start at once. Each bolt lasts 4
                // ticks: at lightningAge 2 it reaches 0.94 of its distance with alpha 0.5.
                val delay = if (index < 8) 1.4f else 0f
                val lightningAge = age - delay
                if (lightningAge in 0f..<4f) {
                    val reach = ray.distance * (0.57 + lightningAge * 0.185)
                    val inner = endpoint.add(ray.direction.scale(reach * 0.27))
                    // Each bolt has two segments, inner to elbow and elbow to tip, with the elbow
                    // pushed sideways by kink; a wider violet streak is drawn under a thin white
                    // core.
                    val elbow = endpoint.add(ray.direction.scale(reach * 0.65)).add(ray.side.scale(ray.kink))
                    val tip = endpoint.add(ray.direction.scale(reach))
                    val alpha = 1f - lightningAge / 4f
                    renderStreak(pose, inner, elbow, 0.033, VIOLET, alpha * 0.85f)
                    renderStreak(pose, elbow, tip, 0.025, VIOLET, alpha * 0.85f)
                    renderStreak(pose, inner, elbow, 0.012, WHITE, alpha)
                    renderStreak(pose, elbow, tip, 0.009, WHITE, alpha)
                }
                // Sparks last the whole burst, drifting outward from 0.65 of the ray's distance by
                // 0.065 per tick, with a tail length between 0.025 and 0.135 set by sin(index).
                val spark = endpoint.add(ray.direction.scale(ray.distance * (0.65 + age * 0.065)))
                val tail = spark.subtract(ray.direction.scale(0.08 + sin(index.toDouble()) * 0.055))
                renderStreak(pose, spark, tail, 0.017, VIOLET, (1f - age / LIFETIME).coerceAtLeast(0f))
            }
        }
        buffers.endBatch(lightning)
    }

    private fun renderBillboard(
        viewRight: Vec3,
        viewUp: Vec3,
        pose: PoseStack.Pose,
        type: RenderType,
        point: Vec3,
        size: Double,
        angle: Double,
        opacity: Float,
    ) {
        // Both axes mix viewRight and viewUp by cos(angle) and sin(angle) times size, so the quad
        // lies in the view plane and turns with angle.
        val right = viewRight.scale(cos(angle) * size).add(viewUp.scale(sin(angle) * size))
        val up = viewUp.scale(cos(angle) * size).subtract(viewRight.scale(sin(angle) * size))
        val vertices = buffers.getBuffer(type)
        warpQuad(vertices, pose, point, right, up, WHITE, opacity)
    }

    private fun renderStreak(pose: PoseStack.Pose, from: Vec3, to: Vec3, width: Double, color: Int, opacity: Float) {
        // The side offset is derived from the segment and its midpoint and scaled to width; every
        // corner is passed 0.5f, 0.5f, in the order from+, from-, to-, to+.
        val side = to.subtract(from).cross(from.add(to).scale(0.5)).normalize().scale(width)
        val vertices = buffers.getBuffer(lightning)
        val vecs = arrayOf(from.add(side), from.subtract(side), to.subtract(side), to.add(side))
        for (point in vecs) warpVertex(vertices, pose, point, 0.5f, 0.5f, color, opacity)
    }
}
