/*
 * Draws a bottom-left HUD showing the equipped stratagem backpack's icon with a vertical fill
 * meter beside it. On each post-GUI render, draw finds the backpack and builds a Meter from that
 * pack's own state: magazines, supply cases, warp energy, or cooldowns through charge. It then
 * draws the icon tinted with the meter colour, followed by a three-layer bar. If the icon cannot
 * be drawn, the bar is skipped too.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.item.GuardDogBackpack
import com.example.sbwhelldiver.item.HoverPack
import com.example.sbwhelldiver.item.HoverPackFlight
import com.example.sbwhelldiver.item.JumpPack
import com.example.sbwhelldiver.item.JumpPackFlight
import com.example.sbwhelldiver.item.StratagemBackpacks
import com.example.sbwhelldiver.item.SupplyBackpack
import com.example.sbwhelldiver.item.WarpPack
import com.example.sbwhelldiver.item.WarpPackFlight
import net.minecraft.client.Minecraft
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemCooldowns
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.RenderGuiEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import kotlin.math.max
import kotlin.math.roundToInt

/*
 * Left-side bottom readiness/resource HUD for the equipped stratagem backpack. It reuses
 * BeaconCallHud's white icon draw, tinted with the meter colour. Hidden while the GUI is hidden (F1).
 */
@Mod.EventBusSubscriber(value = [Dist.CLIENT], modid = "sbw_helldiver")
object BackpackStatusHud {
    private const val ICON_SIZE = 18
    private const val MARGIN = 8
    private const val BAR_WIDTH = 3
    private const val LOW_COLOR = 0xFF4949
    private const val READY_COLOR = 0xFFFFFF

    /**
     * Remaining is the fill fraction. The default tint turns red below one half, so 0.25 is
     * LOW_COLOR and 0.5 stays white.
     */
    private data class Meter(val remaining: Float, val tint: Int = if (remaining < 0.5f) LOW_COLOR else READY_COLOR)

    @SubscribeEvent
    fun draw(event: RenderGuiEvent.Post) {
        val mc = Minecraft.getInstance()
        val player = mc.player ?: return
        /**
         * The HUD is also hidden while any screen is open, or while the player is dead or
         * spectating.
         */
        if (mc.options.hideGui || mc.screen != null || !player.isAlive || player.isSpectator) return
        // Hidden unless a stratagem backpack is equipped.
        val pack = StratagemBackpacks.equipped(player) ?: return
        val item = pack.item
        val now = player.level().gameTime
        val pt = event.partialTick
        val meter = when (item) {
            // Energy mode always reads as full; otherwise spare magazines against the reserve capacity.
            is GuardDogBackpack -> {
                val capacity = GuardDogBackpack.reserveCapacity(pack)
                val fill = if (GuardDogBackpack.isEnergy(pack)) 1f
                    else if (capacity == 0) 0f else GuardDogBackpack.spareMags(pack).toFloat() / capacity
                Meter(fill)
            }
            is SupplyBackpack -> Meter(SupplyBackpack.cases(pack).toFloat() / 4)
            is WarpPack -> {
                val energy = WarpPackVisual.displayEnergy(pack)
                val phase = WarpPackFlight.phase(energy)
                val tint = when (phase) {
                    WarpPackFlight.Phase.SAFE -> READY_COLOR
                    WarpPackFlight.Phase.RISK -> WarpPackFlight.Phase.RISK.color
                    WarpPackFlight.Phase.LETHAL -> LOW_COLOR
                }
                // The tint comes from the energy phase rather than the fill. Energy is scaled
                // against 1000, so 400 draws as 0.4.
                Meter(energy.toFloat() / WarpPackFlight.FULL, tint)
            }
            is JumpPack -> charge(item, player.cooldowns, JumpPackFlight.readyAt(pack), 300, now, pt)
            is HoverPack -> charge(item, player.cooldowns, HoverPackFlight.readyAt(pack), 240, now, pt)
            else -> return
        }
        val id = BuiltInRegistries.ITEM.getKey(item).path
        // The Guard Dog HUD icon id is its item id without the `_backpack` suffix.
        val iconId = if (item is GuardDogBackpack) id.removeSuffix("_backpack") else id
        val g = event.guiGraphics
        val y = g.guiHeight() - MARGIN - ICON_SIZE
        val bottom = y + ICON_SIZE
        val meterTint = meter.tint
        if (!BeaconCallHud.drawWhiteIcon(g, iconId, MARGIN, y, ICON_SIZE, meterTint)) return
        // Vertical meter just right of the pack icon: a dim full-height rail plus a bottom-up fill.
        val barLeft = MARGIN + ICON_SIZE + 3
        val barRight = barLeft + BAR_WIDTH
        /**
         * This is a translucent black frame extending one pixel beyond the rail on every side.
         */
        g.fill(barLeft - 1, y - 1, barRight + 1, bottom + 1, 0x80000000.toInt())
        /**
         * The rail is the meter colour at low alpha, spanning the full icon height.
         */
        g.fill(barLeft, y, barRight, bottom, 0x60000000 or meterTint)
        /**
         * For example, 0.5 of 18 fills 9 pixels, growing upward from the bottom.
         */
        val filled = (ICON_SIZE * meter.remaining).roundToInt()
        /**
         * ORing in the top byte forces the fill to full opacity.
         */
        if (filled > 0) g.fill(barLeft, bottom - filled, barRight, bottom, meterTint or (-0x1000000))
    }

    /**
     * Takes the larger of the pack's own remaining fraction and the vanilla item cooldown, then
     * shows one minus that. For example, readyAt = now + 150 with duration 300 gives 0.5, and
     * vanilla 0.2 gives a meter of 0.5. The white tint needs both readyAt reached and no vanilla
     * cooldown.
     */
    private fun charge(item: Item, cds: ItemCooldowns,
                       readyAt: Long, duration: Int, now: Long, pt: Float): Meter {
        val pack = ((readyAt - now - pt) / duration).coerceIn(0f, 1f)
        val vanilla = cds.getCooldownPercent(item, pt)
        val remainingCd = max(pack, vanilla)
        val ready = readyAt <= now && !cds.isOnCooldown(item)
        return Meter(1f - remainingCd, if (ready) READY_COLOR else LOW_COLOR)
    }
}
