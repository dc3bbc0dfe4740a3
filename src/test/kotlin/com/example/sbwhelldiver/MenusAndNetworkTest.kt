/*
 * Tests menus and network messages end to end in a loaded world. It covers the beacon loadout and
 * sample container menus, the beacon quick slot, stratagem calls through BeaconInput, and a round
 * trip of many messages. Each check reads the static latest field or per-player map that a handler
 * filled right after the message was sent, so the assertions rely on sent messages being handled
 * before the next line runs. Level and player are shared, so each test sets the inventory slot and
 * selection it depends on.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.BeaconQuickSlot
import com.example.sbwhelldiver.item.UtilitySlot
import com.example.sbwhelldiver.menu.BeaconLoadoutMenu
import com.example.sbwhelldiver.menu.SampleContainerMenu
import com.example.sbwhelldiver.network.*
import com.example.sbwhelldiver.stratagem.BeaconData
import com.example.sbwhelldiver.stratagem.Stratagems
import com.example.sbwhelldiver.survival.SampleStorage
import host.Launcher
import host.World
import net.minecraft.client.Minecraft
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.Vec3
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.network.PacketDistributor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MenusAndNetworkTest {
    init { Launcher.load() }

    private val level = World.server().overworld()
    private val player = World.player(level, "diver")
    private val channel = BeaconNetwork.CHANNEL

    /**
     * Puts the stack in hotbar slot 0, selects it and uses it with the main hand, which opens the
     * item's menu.
     */
    private fun openFromHand(stack: ItemStack) {
        player.inventory.setItem(0, stack); player.inventory.selected = 0
        stack.item.use(level, player, InteractionHand.MAIN_HAND)
    }

    @Test fun loadoutMenuWritesCardsToTheBeaconAndLocksItsSlot() {
        val beacon = ItemStack(ModItems.BEACON.get())
        openFromHand(beacon)
        val menu = player.containerMenu as BeaconLoadoutMenu
        menu.carried = Stratagems.card("orbital_laser")
        // The card goes into card slot 0, and a common sample is then offered to slot 1.
        menu.clicked(0, 0, ClickType.PICKUP, player)
        menu.carried = ItemStack(ModItems.COMMON_SAMPLE.get())
        menu.clicked(1, 0, ClickType.PICKUP, player)
        // Only the first two of the four stored entries are checked; the sample did not become a
        // card, so that entry maps to null.
        assertEquals(listOf("orbital_laser", null), BeaconData.storedItems(beacon).take(2).map(Stratagems::fromItem))
        menu.carried = ItemStack.EMPTY
        // With nothing carried, clicking menu slot 31 and a SWAP from slot 5 with hotbar button 0
        // must both leave the beacon stack in inventory slot 0.
        menu.clicked(31, 0, ClickType.PICKUP, player)
        menu.clicked(5, 0, ClickType.SWAP, player)
        assertSame(beacon, player.inventory.getItem(0))
        // Reopening builds the menu from the beacon stack, so the card must have been written to
        // the beacon itself.
        openFromHand(beacon)
        assertEquals("orbital_laser", Stratagems.fromItem((player.containerMenu as BeaconLoadoutMenu).cards.getItem(0)))
    }

    @Test fun sampleButtonsAndShiftClickMoveSamples() {
        val container = ItemStack(ModItems.SAMPLE_CONTAINER.get())
        openFromHand(container)
        player.inventory.setItem(5, ItemStack(ModItems.RARE_SAMPLE.get(), 10))
        val menu = player.containerMenu as SampleContainerMenu
        val gameMode = Minecraft.getInstance().gameMode
        // After buttons 4 and 5, nine of the ten rare samples are stored and one stays in the
        // inventory.
        gameMode.handleInventoryButtonClick(menu.containerId, 4)
        gameMode.handleInventoryButtonClick(menu.containerId, 5)
        assertEquals(9, SampleStorage.count(container, 1))
        assertEquals(1, player.inventory.items.sumOf { if (it.item == ModItems.RARE_SAMPLE.get()) it.count else 0 })
        // Button 7 brings the stored rare samples back out, and a shift-click on the rare sample
        // slot then stores all ten.
        gameMode.handleInventoryButtonClick(menu.containerId, 7)
        assertEquals(0, SampleStorage.count(container, 1))
        val slot = menu.slots.indexOfFirst { it.item.item == ModItems.RARE_SAMPLE.get() }
        menu.clicked(slot, 0, ClickType.QUICK_MOVE, player)
        assertEquals(10, SampleStorage.count(container, 1))
    }

    @Test fun quickSlotAnswersForTheHeldItemWhileSelected() {
        // With no beacon in the utility slot it stays unselected and leaves the hotbar alone.
        player.inventory.setItem(0, ItemStack(ModItems.COMMON_SAMPLE.get())); player.inventory.selected = 0
        // The utility slot holds no beacon yet, so the request must report not selected.
        channel.sendToServer(BeaconQuickSlotPacket(true))
        assertFalse(BeaconSlotStatePacket.latest!!.selected)
        assertNull(BeaconQuickSlot.removeSelected(player))
        assertFalse(BeaconQuickSlot.replaceSelected(player, ItemStack.EMPTY))
        val beacon = ItemStack(ModItems.BEACON.get())
        // Putting a beacon in the utility slot lets the next request select it.
        UtilitySlot.BEACON.set(player, beacon)
        channel.sendToServer(BeaconQuickSlotPacket(true))
        assertSame(beacon, BeaconQuickSlot.selected(player))
        assertTrue(BeaconSlotStatePacket.latest!!.selected)
        // removeSelected returns the beacon, and after that nothing is selected.
        assertSame(beacon, BeaconQuickSlot.removeSelected(player))
        assertNull(BeaconQuickSlot.selected(player))
    }

    @Test fun beaconInputThrowsTheMatchedCardUntilItsUsesRunOut() {
        val beacon = ItemStack(ModItems.BEACON.get())
        BeaconData.setItems(beacon, listOf(ItemStack.EMPTY, Stratagems.card("eagle_airstrike"), ItemStack.EMPTY, ItemStack.EMPTY))
        player.inventory.setItem(0, beacon); player.inventory.selected = 0
        // Key 1 names the second card, the Eagle airstrike, and the throw then calls it.
        channel.sendToServer(BeaconKeyPacket(1)); channel.sendToServer(BeaconThrowPacket())
        // The airstrike's readyAt is the current game time plus 143 ticks of turnaround.
        assertEquals(level.gameTime + 143, CooldownSnapshotPacket.latest!!.readyAt["eagle_airstrike"])
        channel.sendToServer(BeaconKeyPacket(1)); channel.sendToServer(BeaconThrowPacket())
        // The same card called again before 143 ticks have passed is refused.
        assertEquals("cooldown", BeaconFailurePacket.latest!!.reason)
        player.inventory.setItem(0, ItemStack.EMPTY); World.tick(level)
        channel.sendToServer(BeaconThrowPacket())
        // With slot 0 emptied, the throw finds no beacon held.
        assertEquals("no_beacon", BeaconFailurePacket.latest!!.reason)
    }

    @Test fun eaglesShareTurnaroundAndRearmTogetherAcrossLogout() {
        val beacon = ItemStack(ModItems.BEACON.get())
        BeaconData.setItems(beacon, listOf(Stratagems.card("eagle_airstrike"), Stratagems.card("eagle_500kg_bomb"), ItemStack.EMPTY, ItemStack.EMPTY))
        player.inventory.setItem(0, beacon); player.inventory.selected = 0
        // The last failure is cleared first, so a null result means the call went through.
        fun call(key: Int): String? {
            BeaconFailurePacket.latest = null
            channel.sendToServer(BeaconKeyPacket(key)); channel.sendToServer(BeaconThrowPacket())
            return BeaconFailurePacket.latest?.reason
        }
        assertNull(call(0))
        // The airstrike's turnaround also blocks the 500kg bomb on key 1.
        assertEquals("cooldown", call(1))
        // After 143 ticks the turnaround is over and the airstrike can be called again.
        World.tick(level, 143)
        assertNull(call(0))
        // The airstrike's last use starts the automatic rearm on every Eagle, and logging out keeps it.
        assertEquals(level.gameTime + 2280, CooldownSnapshotPacket.latest!!.readyAt["eagle_500kg_bomb"])
        // After the logout event, the rearm must still block the 500kg bomb.
        MinecraftForge.EVENT_BUS.post(PlayerEvent.PlayerLoggedOutEvent(player))
        assertEquals("cooldown", call(1))
        // Once the 2280 rearm ticks pass, the airstrike works, and 143 ticks later it works again,
        // which shows its uses were refilled.
        World.tick(level, 2280)
        assertNull(call(0))
        World.tick(level, 143)
        assertNull(call(0))
    }

    /**
     * Client-bound messages are sent to the player and a few decoded fields are checked;
     * server-bound requests then go out, and the state their handlers leave behind is checked.
     */
    @Test fun everyMessageArrivesWholeOnItsSide() {
        val toClient = listOf(MarkSnapshotPacket(listOf(Vec3(1.0, 2.0, 3.0))), MarkFeedbackPacket("hit"), MarkEnabledPacket(true),
            DropPreparePacket(Vec3(4.0, 5.0, 6.0)), DropCancelPacket(), DestroyerMenuPacket(listOf("a", "b")), DestroyerSnapshotPacket(Vec3(1.0, 1.0, 1.0), 90f),
            DestroyerWarpPacket(Vec3.ZERO, Vec3(9.0, 9.0, 9.0)), DestroyerFirePacket(Vec3.ZERO, Vec3(2.0, 0.0, 0.0)), TacticalTerminalOpenPacket(listOf("x")),
            HoverPackStatePacket(true, 77L), JumpPackThrustPacket(0.5, 1.0, 0.0))
        toClient.forEach { channel.send(PacketDistributor.PLAYER.with { player }, it) }
        assertEquals(listOf(Vec3(1.0, 2.0, 3.0)), MarkSnapshotPacket.latest!!.marks)
        assertEquals(listOf("a", "b"), DestroyerMenuPacket.latest!!.options)
        assertEquals(77L, HoverPackStatePacket.latest!!.readyAt)
        // The jump thrust vector replaces the movement, so the movement equals the sent values
        // exactly.
        assertEquals(Vec3(0.5, 1.0, 0.0), player.deltaMovement)
        channel.sendToServer(InfiniteAmmoRequestPacket(true))
        channel.sendToServer(ExplosionBlockDamageRequestPacket(true))
        channel.sendToServer(AutoRetractRequestPacket(true))
        // Each request is answered with its matching state message reporting enabled.
        assertTrue(InfiniteAmmoStatePacket.latest!!.enabled && ExplosionBlockDamageStatePacket.latest!!.enabled && AutoRetractStatePacket.latest!!.enabled)
        channel.sendToServer(HmgInputPacket(10f, 20f, true)); channel.sendToServer(DropSteerPacket(0.25f, -0.5f))
        // HMG and drop steering input are kept per player, keyed by UUID.
        assertEquals(20f, HmgInputPacket.inputs[player.uuid]!!.pitch)
        assertEquals(-0.5f, DropSteerPacket.steering[player.uuid]!!.z)
        channel.sendToServer(MarkRequestPacket(Vec3(7.0, 8.0, 9.0))); channel.sendToServer(DropReadyPacket()); channel.sendToServer(HoverPackInputPacket(true, false))
        assertEquals(Vec3(7.0, 8.0, 9.0), MarkRequestPacket.requests[player.uuid]!!.target)
        assertTrue(DropReadyPacket.ready.containsKey(player.uuid))
        channel.sendToServer(TacticalTerminalActionPacket("scan"))
        // The terminal answers with a result that carries the same action name.
        assertEquals("scan", TacticalTerminalResultPacket.latest!!.action)
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack(ModItems.SAMPLE_CONTAINER.get()))
        channel.sendToServer(EquipmentTerminalInputPacket(UtilitySlot.SAMPLES, true))
        // Afterwards the samples utility slot must hold the container the player had in the main
        // hand.
        assertEquals(ModItems.SAMPLE_CONTAINER.get(), UtilitySlot.SAMPLES.get(player).item)
        // OpenSampleContainerPacket is sent as an object and has no fields.
        channel.sendToServer(OpenSampleContainerPacket)
        assertTrue(player.containerMenu is SampleContainerMenu)
    }
}
