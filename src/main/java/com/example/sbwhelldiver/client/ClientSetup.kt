/*
 * Client setup: the two menu screens, the mod's key mappings, and the key presses that become messages to the
 * server each client tick.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.init.ModMenus
import com.example.sbwhelldiver.menu.BeaconLoadoutMenu
import com.example.sbwhelldiver.menu.SampleContainerMenu
import com.example.sbwhelldiver.network.BackpackInteractPacket
import com.example.sbwhelldiver.network.BeaconKeyPacket
import com.example.sbwhelldiver.network.BeaconNetwork
import com.example.sbwhelldiver.network.BeaconQuickSlotPacket
import com.example.sbwhelldiver.network.BeaconSlotStatePacket
import com.example.sbwhelldiver.network.BeaconThrowPacket
import com.example.sbwhelldiver.network.OpenSampleContainerPacket
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.RegisterKeyMappingsEvent
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent

/**
 * Registered on the mod event bus and only on the client, so the key mappings and menu screens are
 * set up only where there is a display.
 */
@Mod.EventBusSubscriber(modid = "sbw_helldiver", bus = Mod.EventBusSubscriber.Bus.MOD, value = [Dist.CLIENT])
object ClientSetup {
    /**
     * Each mapping's translation key is key.sbw_helldiver.<name>, and all of them sit under one
     * controls category; code is the default key.
     */
    private fun key(name: String, code: Int) = KeyMapping("key.sbw_helldiver.$name", code, "key.categories.sbw_helldiver")
    val BACKPACK = key("backpack", 66)
    val QUICK_BEACON = key("quick_beacon", 86)
    val SAMPLES = key("samples", 78)
    /**
     * The default codes run from 321 to 324, and list index i is stratagem i + 1. ClientKeys sends
     * that index i to the server.
     */
    val STRATAGEMS = (1..4).map { key("stratagem_$it", 320 + it) }
    val THROW = key("throw", 71)

    @SubscribeEvent
    fun setup(event: FMLClientSetupEvent) = event.enqueueWork {
        MenuScreens.register(ModMenus.BEACON_LOADOUT.get(), ::BeaconLoadoutScreen)
        MenuScreens.register(ModMenus.SAMPLE_CONTAINER.get(), ::SampleContainerScreen)
    }

    @SubscribeEvent
    fun keys(event: RegisterKeyMappingsEvent) = (listOf(BACKPACK, QUICK_BEACON, SAMPLES, THROW) + STRATAGEMS).forEach(event::register)
}

/**
 * No bus is given, so this object listens on the Forge game bus, where client ticks are posted.
 */
@Mod.EventBusSubscriber(modid = "sbw_helldiver", value = [Dist.CLIENT])
object ClientKeys {
    @SubscribeEvent
    fun tick(event: TickEvent.ClientTickEvent) {
        // Acts once per tick, in the END phase, and only while in a world. With no player there is
        // no server to send to.
        if (event.phase != TickEvent.Phase.END || Minecraft.getInstance().player == null) return
        val channel = BeaconNetwork.CHANNEL
        // Each while loop drains every press queued since the last tick, so two quick presses send
        // two messages.
        while (ClientSetup.BACKPACK.consumeClick()) channel.sendToServer(BackpackInteractPacket())
        // Asks the server to flip the quick slot relative to the last state the server reported.
        // If there is no report yet, or the slot is not selected, it sends true; if it is
        // selected, it sends false.
        while (ClientSetup.QUICK_BEACON.consumeClick()) channel.sendToServer(BeaconQuickSlotPacket(BeaconSlotStatePacket.latest?.selected != true))
        while (ClientSetup.SAMPLES.consumeClick()) channel.sendToServer(OpenSampleContainerPacket)
        ClientSetup.STRATAGEMS.forEachIndexed { i, key -> while (key.consumeClick()) channel.sendToServer(BeaconKeyPacket(i)) }
        while (ClientSetup.THROW.consumeClick()) channel.sendToServer(BeaconThrowPacket())
    }
}

class BeaconLoadoutScreen(menu: BeaconLoadoutMenu, inventory: Inventory, title: Component) : AbstractContainerScreen<BeaconLoadoutMenu>(menu, inventory, title) {
    /**
     * Draws only a flat fill over the menu's image area.
     */
    override fun renderBg(g: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) = g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, -0x3f3f40)
}

/** Three rows, one per sample, of deposit / take 1 / take 64 / take all buttons: menu button ids 0 to 11. */
class SampleContainerScreen(menu: SampleContainerMenu, inventory: Inventory, title: Component) : AbstractContainerScreen<SampleContainerMenu>(menu, inventory, title) {
    override fun init() {
        super.init()
        // The button id picks the column with id % 4, which sets the label and x, and the row with
        // id / 4, which sets y. For example, id 6 is row 1, column 2: label -64 at leftPos + 116,
        // topPos + 44.
        for (id in 0 until 12) addRenderableWidget(Button.builder(Component.literal(listOf("+", "-1", "-64", "-all")[id % 4])) {
            // The click goes to the server as a menu button press carrying this id; the screen
            // moves no items itself.
            Minecraft.getInstance().gameMode!!.handleInventoryButtonClick(menu.containerId, id)
        }.bounds(leftPos + 60 + id % 4 * 28, topPos + 20 + id / 4 * 24, 26, 20).build())
    }

    /**
     * Same plain background fill as the loadout screen.
     */
    override fun renderBg(g: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) = g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, -0x3f3f40)
}
