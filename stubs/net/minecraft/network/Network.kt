// Stand-in for the Minecraft/Forge host (not the real game): packet buffer over a netty ByteBuf
package net.minecraft.network
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufInputStream
import io.netty.buffer.ByteBufOutputStream
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.Tag
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import java.util.UUID
/**
 * Wraps a netty ByteBuf rather than extending it like the game's class.
 */
class FriendlyByteBuf(val source: ByteBuf) {
    fun readableBytes() = source.readableBytes()
    fun writeByte(v: Int) = apply { source.writeByte(v) }
    fun readByte() = source.readByte()
    fun readUnsignedByte() = source.readUnsignedByte()
    fun writeShort(v: Int) = apply { source.writeShort(v) }
    fun readShort() = source.readShort()
    fun writeInt(v: Int) = apply { source.writeInt(v) }
    fun readInt() = source.readInt()
    fun writeLong(v: Long) = apply { source.writeLong(v) }
    fun readLong() = source.readLong()
    fun writeFloat(v: Float) = apply { source.writeFloat(v) }
    fun readFloat() = source.readFloat()
    fun writeDouble(v: Double) = apply { source.writeDouble(v) }
    fun readDouble() = source.readDouble()
    fun writeBoolean(v: Boolean) = apply { source.writeBoolean(v) }
    fun readBoolean() = source.readBoolean()
    fun writeVarInt(v: Int) = apply { var x = v; while (x and 0x7F.inv() != 0) { source.writeByte(x and 0x7F or 0x80); x = x ushr 7 }; source.writeByte(x) }
    /**
     * No five-byte cap here; the game throws on a VarInt longer than five bytes.
     */
    fun readVarInt(): Int { var r = 0; var s = 0; while (true) { val b = source.readByte().toInt(); r = r or ((b and 0x7F) shl s); if (b and 0x80 == 0) return r; s += 7 } }
    fun writeUtf(s: String) = apply { val b = s.toByteArray(); writeVarInt(b.size); source.writeBytes(b) }
    /**
     * No length limit, unlike the game.
     */
    fun readUtf(): String { val b = ByteArray(readVarInt()); source.readBytes(b); return String(b) }
    fun writeEnum(e: Enum<*>) = writeVarInt(e.ordinal)
    fun <E : Enum<E>> readEnum(c: Class<E>): E = c.enumConstants[readVarInt()]
    fun writeUUID(u: UUID) = writeLong(u.mostSignificantBits).writeLong(u.leastSignificantBits)
    fun readUUID() = UUID(readLong(), readLong())
    fun writeResourceLocation(r: ResourceLocation) = writeUtf(r.toString())
    fun readResourceLocation() = ResourceLocation(readUtf())
    /**
     * Three ints, 12 bytes; the game packs a position into one long.
     */
    fun writeBlockPos(p: BlockPos) = writeInt(p.x).writeInt(p.y).writeInt(p.z)
    fun readBlockPos() = BlockPos(readInt(), readInt(), readInt())
    fun writeNbt(t: CompoundTag?) = apply { if (t == null) writeByte(0) else { writeByte(10); t.write(ByteBufOutputStream(source)) } }
    fun readNbt(): CompoundTag? = if (readByte().toInt() == 0) null else Tag.read(10, ByteBufInputStream(source)) as CompoundTag
    fun writeItem(s: ItemStack) = apply {
        writeBoolean(!s.isEmpty)
        if (!s.isEmpty) { writeVarInt(BuiltInRegistries.ITEM.getId(s.item)); writeByte(s.count); writeNbt(s.tag) }
    }
    fun readItem(): ItemStack = if (!readBoolean()) ItemStack.EMPTY else ItemStack(BuiltInRegistries.ITEM.byId(readVarInt()), readByte().toInt()).also { it.tag = readNbt() }
}
