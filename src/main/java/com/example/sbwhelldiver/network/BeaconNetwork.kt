/*
 * Creates the mod's single Forge SimpleChannel and binds each packet class to four things: a
 * numeric id, an encoder, a decoder, a handler, plus the one direction it may travel. register()
 * fills the channel and then hooks two event-bus listeners that forward player ticks and logouts
 * to BeaconInput, so it has to run once, before anything is sent through CHANNEL. Client and
 * server must register the same classes under the same ids. The PROTOCOL string is what lets a
 * connection detect when they disagree.
 */
package com.example.sbwhelldiver.network

import com.example.sbwhelldiver.stratagem.BeaconInput
import java.util.Optional
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.network.NetworkDirection
import net.minecraftforge.network.NetworkRegistry
import net.minecraftforge.network.simple.SimpleChannel

/**
 * As a Kotlin object it holds one CHANNEL per JVM, which every sender and handler in the mod
 * shares.
 */
object BeaconNetwork {
    /**
     * The handshake sends this version string, and both acceptance checks below compare against it
     * exactly. A client and server built with different values refuse each other instead of
     * misreading packets. A change to an id, payload layout or direction below only becomes
     * detectable if this string changes with it.
     */
    private const val PROTOCOL = "19"

    /**
     * The channel is built the first time the object is touched. The supplier reports the local
     * version, and the two predicates accept a remote client or server only when its version
     * equals PROTOCOL; for example "19" against "18" is rejected.
     */
    val CHANNEL: SimpleChannel = NetworkRegistry.newSimpleChannel(
        ResourceLocation("sbw_helldiver", "beacon"),
        { PROTOCOL },
        PROTOCOL::equals,
        PROTOCOL::equals
    )

    /**
     * This registers every message and then the two listeners. Each call adds the listeners to the
     * event bus again, so it belongs in one-time setup.
     */
    fun register() {
        // Each registration pairs the class with a discriminator number written ahead of the
        // payload. The receiver picks the decoder by that number alone, so an id must be unique
        // and identical on both sides. Optional.of(direction) limits the message to one flow, here
        // client to server.
        CHANNEL.registerMessage(
            0,
            BeaconKeyPacket::class.java,
            BeaconKeyPacket::encode,
            BeaconKeyPacket::decode,
            BeaconKeyPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )

        CHANNEL.registerMessage(
            1,
            BeaconThrowPacket::class.java,
            BeaconThrowPacket::encode,
            BeaconThrowPacket::decode,
            BeaconThrowPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )

        // This is the first message that runs on the client: PLAY_TO_CLIENT means its handler is
        // only invoked when the client receives it.
        CHANNEL.registerMessage(
            2,
            BeaconFailurePacket::class.java,
            BeaconFailurePacket::encode,
            BeaconFailurePacket::decode,
            BeaconFailurePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )

        // From here on most classes expose encode as an instance method. A lambda adapts it to the
        // (message, buffer) encoder shape, while decode and handle are still passed as references.
        CHANNEL.registerMessage(
            3,
            HmgInputPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            HmgInputPacket::decode,
            HmgInputPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            4,
            MarkRequestPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            MarkRequestPacket::decode,
            MarkRequestPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            5,
            MarkSnapshotPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            MarkSnapshotPacket::decode,
            MarkSnapshotPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            6,
            MarkFeedbackPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            MarkFeedbackPacket::decode,
            MarkFeedbackPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            7,
            MarkEnabledPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            MarkEnabledPacket::decode,
            MarkEnabledPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            8,
            DropPreparePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DropPreparePacket::decode,
            DropPreparePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        // DropReadyPacket (9) and DropSteerPacket (11) go to the server, while 8 and 10 go to
        // clients, so the drop exchange mixes both directions across neighbouring ids.
        CHANNEL.registerMessage(
            9,
            DropReadyPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DropReadyPacket::decode,
            DropReadyPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            10,
            DropCancelPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DropCancelPacket::decode,
            DropCancelPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            11,
            DropSteerPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DropSteerPacket::decode,
            DropSteerPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            12,
            CooldownSnapshotPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            CooldownSnapshotPacket::decode,
            CooldownSnapshotPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        // Ids need not follow registration order: 14 is registered before 13. Lookup uses only the
        // number, so reordering these blocks changes nothing on the wire, while renumbering one
        // does.
        CHANNEL.registerMessage(
            14,
            DestroyerMenuPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DestroyerMenuPacket::decode,
            DestroyerMenuPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            13,
            DestroyerSnapshotPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DestroyerSnapshotPacket::decode,
            DestroyerSnapshotPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            15,
            AutoRetractRequestPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            AutoRetractRequestPacket::decode,
            AutoRetractRequestPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            16,
            AutoRetractStatePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            AutoRetractStatePacket::decode,
            AutoRetractStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            17,
            DestroyerWarpPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DestroyerWarpPacket::decode,
            DestroyerWarpPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            18,
            DestroyerFirePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            DestroyerFirePacket::decode,
            DestroyerFirePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            19,
            InfiniteAmmoRequestPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            InfiniteAmmoRequestPacket::decode,
            InfiniteAmmoRequestPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            20,
            InfiniteAmmoStatePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            InfiniteAmmoStatePacket::decode,
            InfiniteAmmoStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            21,
            ExplosionBlockDamageRequestPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            ExplosionBlockDamageRequestPacket::decode,
            ExplosionBlockDamageRequestPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            22,
            ExplosionBlockDamageStatePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            ExplosionBlockDamageStatePacket::decode,
            ExplosionBlockDamageStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        // Request and state messages tend to come in opposite-direction pairs, e.g. 24 carries
        // terminal input to the server and 25 carries terminal state back to clients.
        CHANNEL.registerMessage(
            24,
            EquipmentTerminalInputPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            EquipmentTerminalInputPacket::decode,
            EquipmentTerminalInputPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            25,
            EquipmentTerminalStatePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            EquipmentTerminalStatePacket::decode,
            EquipmentTerminalStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            26,
            TacticalTerminalOpenPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            TacticalTerminalOpenPacket::decode,
            TacticalTerminalOpenPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            27,
            TacticalTerminalActionPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            TacticalTerminalActionPacket::decode,
            TacticalTerminalActionPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            28,
            TacticalTerminalResultPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            TacticalTerminalResultPacket::decode,
            TacticalTerminalResultPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            29,
            BackpackInteractPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            BackpackInteractPacket::decode,
            BackpackInteractPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        // Ids 32, 31 and 30 are registered in descending order; as with 13 and 14, only the
        // numbers matter to the receiver.
        CHANNEL.registerMessage(
            32,
            BeaconSlotStatePacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            BeaconSlotStatePacket::decode,
            BeaconSlotStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            31,
            BeaconQuickSlotPacket::class.java,
            { packet, buffer -> packet.encode(buffer) },
            BeaconQuickSlotPacket::decode,
            BeaconQuickSlotPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        // This message carries no data. The encoder writes nothing, and the decoder ignores the
        // buffer and returns the OpenSampleContainerPacket object itself. The handler discards the
        // message and passes only the context to OpenSampleContainerPacket.handle.
        CHANNEL.registerMessage(
            30,
            OpenSampleContainerPacket::class.java,
            { _, _ -> },
            { OpenSampleContainerPacket },
            { _, ctx -> OpenSampleContainerPacket.handle(ctx) },
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        // These pack messages go back to the reference form used for the first three, so each
        // class's encode has to fit the (message, buffer) shape the channel expects.
        CHANNEL.registerMessage(
            38,
            WarpPackBurstPacket::class.java,
            WarpPackBurstPacket::encode,
            WarpPackBurstPacket::decode,
            WarpPackBurstPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            36,
            HoverPackStatePacket::class.java,
            HoverPackStatePacket::encode,
            HoverPackStatePacket::decode,
            HoverPackStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )
        CHANNEL.registerMessage(
            35,
            HoverPackInputPacket::class.java,
            HoverPackInputPacket::encode,
            HoverPackInputPacket::decode,
            HoverPackInputPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        )
        CHANNEL.registerMessage(
            34,
            JumpPackThrustPacket::class.java,
            JumpPackThrustPacket::encode,
            JumpPackThrustPacket::decode,
            JumpPackThrustPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        )

        // PlayerTickEvent fires for each player on both logical sides and in both START and END
        // phases. The check keeps only the START pass for a ServerPlayer, so observeHands runs
        // once per server tick per player, before the rest of that player's tick.
        MinecraftForge.EVENT_BUS.addListener<TickEvent.PlayerTickEvent> { event ->
            if (event.phase == TickEvent.Phase.START && event.player is ServerPlayer) {
                // The explicit cast mirrors the is-check on the line above, so it cannot fail
                // here.
                BeaconInput.observeHands(event.player as ServerPlayer)
            }
        }
        // On each logout event the value from event.entity.uuid is handed to
        // BeaconInput.logout. Unlike the tick listener, this one applies no side or phase filter.
        MinecraftForge.EVENT_BUS.addListener<PlayerEvent.PlayerLoggedOutEvent> { event ->
            BeaconInput.logout(event.entity.uuid)
        }
    }
}
