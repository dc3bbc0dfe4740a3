/*
 * Messages for the tactical terminal. The server sends the list of action names, the client sends
 * back one chosen action, and the server answers with a result for that action. The two
 * client-bound handlers only store the last message in their companion's latest field, where
 * client code reads it.
 */
package com.example.sbwhelldiver.network

import net.minecraft.network.FriendlyByteBuf

/** The actions the tactical terminal offers. */
class TacticalTerminalOpenPacket(val actions: List<String>) {
    /**
     * Written as a VarInt count followed by each action name as a UTF string, which readList and
     * readUtf undo in the same order.
     */
    fun encode(buf: FriendlyByteBuf) = buf.writeList(actions) { writeUtf(it) }
    companion object {
        var latest: TacticalTerminalOpenPacket? = null
        fun decode(buf: FriendlyByteBuf) = TacticalTerminalOpenPacket(buf.readList { readUtf() })
        fun handle(msg: TacticalTerminalOpenPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}

class TacticalTerminalActionPacket(val action: String) {
    fun encode(buf: FriendlyByteBuf) { buf.writeUtf(action) }
    companion object {
        fun decode(buf: FriendlyByteBuf) = TacticalTerminalActionPacket(buf.readUtf())
        /** No tactical terminal exists in this project, so every action is answered as not done. */
        fun handle(msg: TacticalTerminalActionPacket, ctx: Ctx) = onServer(ctx) { sendTo(it, TacticalTerminalResultPacket(msg.action, false)) }
    }
}

class TacticalTerminalResultPacket(val action: String, val success: Boolean) {
    fun encode(buf: FriendlyByteBuf) { buf.writeUtf(action); buf.writeBoolean(success) }
    companion object {
        /**
         * Overwritten by every result; the result carries the action string that was sent.
         */
        var latest: TacticalTerminalResultPacket? = null
        fun decode(buf: FriendlyByteBuf) = TacticalTerminalResultPacket(buf.readUtf(), buf.readBoolean())
        fun handle(msg: TacticalTerminalResultPacket, ctx: Ctx) = onClient(ctx) { latest = msg }
    }
}
