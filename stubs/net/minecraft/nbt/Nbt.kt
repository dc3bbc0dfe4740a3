// Stand-in for the Minecraft/Forge host (not the real game): NBT tags with a binary form
package net.minecraft.nbt
import java.io.DataInput
import java.io.DataOutput
interface Tag {
    val id: Byte
    val asString: String
    fun copy(): Tag
    fun write(o: DataOutput)
    companion object {
        const val TAG_END: Byte = 0; const val TAG_BYTE: Byte = 1; const val TAG_SHORT: Byte = 2; const val TAG_INT: Byte = 3
        const val TAG_LONG: Byte = 4; const val TAG_FLOAT: Byte = 5; const val TAG_DOUBLE: Byte = 6; const val TAG_STRING: Byte = 8
        const val TAG_LIST: Byte = 9; const val TAG_COMPOUND: Byte = 10; const val TAG_ANY_NUMERIC = 99
        // Only ids 1 to 6, 8, 9 and 10 are read. Byte, int and long arrays, which Minecraft reads,
        // end in an error here.
        fun read(id: Byte, i: DataInput): Tag = when (id.toInt()) {
            1 -> PrimTag(id, i.readByte()); 2 -> PrimTag(id, i.readShort()); 3 -> PrimTag(id, i.readInt()); 4 -> PrimTag(id, i.readLong())
            5 -> PrimTag(id, i.readFloat()); 6 -> PrimTag(id, i.readDouble()); 8 -> PrimTag(id, i.readUTF())
            9 -> ListTag().also { l -> val t = i.readByte(); repeat(i.readInt()) { l.add(read(t, i)) } }
            10 -> CompoundTag().also { c -> while (true) { val t = i.readByte(); if (t == TAG_END) break; c.put(i.readUTF(), read(t, i)) } }
            else -> error("tag type $id")
        }
    }
}
data class PrimTag(override val id: Byte, val v: Any) : Tag {
    override val asString get() = v.toString()
    override fun copy() = this
    override fun write(o: DataOutput) = when (v) { is Byte -> o.writeByte(v.toInt()); is Short -> o.writeShort(v.toInt()); is Int -> o.writeInt(v)
        is Long -> o.writeLong(v); is Float -> o.writeFloat(v); is Double -> o.writeDouble(v); else -> o.writeUTF(v as String) }
}
object StringTag { @JvmStatic fun valueOf(s: String) = PrimTag(Tag.TAG_STRING, s) }
object IntTag { @JvmStatic fun valueOf(i: Int) = PrimTag(Tag.TAG_INT, i) }
class CompoundTag : Tag {
    private val map = LinkedHashMap<String, Tag>()
    override val id get() = Tag.TAG_COMPOUND
    /**
     * The string form is the map's toString, not the SNBT text Minecraft gives.
     */
    override val asString get() = map.toString()
    val allKeys: Set<String> get() = map.keys
    val isEmpty get() = map.isEmpty()
    fun size() = map.size
    fun put(k: String, t: Tag): Tag? = map.put(k, t)
    fun get(k: String) = map[k]
    fun remove(k: String) { map.remove(k) }
    fun contains(k: String) = k in map
    fun contains(k: String, type: Int): Boolean { val t = map[k]?.id?.toInt() ?: return false; return t == type || (type == 99 && t in 1..6) }
    private fun num(k: String) = (map[k] as? PrimTag)?.v as? Number
    fun putByte(k: String, v: Byte) { put(k, PrimTag(Tag.TAG_BYTE, v)) }
    fun putShort(k: String, v: Short) { put(k, PrimTag(Tag.TAG_SHORT, v)) }
    fun putInt(k: String, v: Int) { put(k, IntTag.valueOf(v)) }
    fun putLong(k: String, v: Long) { put(k, PrimTag(Tag.TAG_LONG, v)) }
    fun putFloat(k: String, v: Float) { put(k, PrimTag(Tag.TAG_FLOAT, v)) }
    fun putDouble(k: String, v: Double) { put(k, PrimTag(Tag.TAG_DOUBLE, v)) }
    fun putString(k: String, v: String) { put(k, StringTag.valueOf(v)) }
    fun putBoolean(k: String, v: Boolean) = putByte(k, if (v) 1 else 0)
    fun getByte(k: String) = num(k)?.toByte() ?: 0
    fun getShort(k: String) = num(k)?.toShort() ?: 0
    fun getInt(k: String) = num(k)?.toInt() ?: 0
    fun getLong(k: String) = num(k)?.toLong() ?: 0L
    fun getFloat(k: String) = num(k)?.toFloat() ?: 0f
    fun getDouble(k: String) = num(k)?.toDouble() ?: 0.0
    fun getBoolean(k: String) = getByte(k).toInt() != 0
    fun getString(k: String) = (map[k] as? PrimTag)?.v as? String ?: ""
    fun getCompound(k: String) = map[k] as? CompoundTag ?: CompoundTag()
    fun getList(k: String, type: Int): ListTag { val l = map[k] as? ListTag ?: return ListTag(); return if (l.isEmpty() || l.type.toInt() == type) l else ListTag() }
    override fun copy() = CompoundTag().also { c -> map.forEach { (k, v) -> c.map[k] = v.copy() } }
    override fun write(o: DataOutput) { map.forEach { (k, v) -> o.writeByte(v.id.toInt()); o.writeUTF(k); v.write(o) }; o.writeByte(0) }
    override fun equals(other: Any?) = other is CompoundTag && other.map == map
    override fun hashCode() = map.hashCode()
    override fun toString() = asString
}
class ListTag : Tag, AbstractMutableList<Tag>() {
    private val list = ArrayList<Tag>()
    override val id get() = Tag.TAG_LIST
    override val asString get() = list.toString()
    /**
     * The element type is taken from the first element, and add accepts a tag of any type.
     * Minecraft's ListTag keeps a fixed element type and throws when a tag of another type is
     * added.
     */
    val type: Byte get() = list.firstOrNull()?.id ?: 0
    override val size get() = list.size
    override fun get(index: Int) = list[index]
    override fun set(index: Int, element: Tag) = list.set(index, element)
    override fun add(index: Int, element: Tag) = list.add(index, element)
    override fun removeAt(index: Int) = list.removeAt(index)
    fun getCompound(i: Int) = list.getOrNull(i) as? CompoundTag ?: CompoundTag()
    fun getString(i: Int) = (list.getOrNull(i) as? PrimTag)?.v as? String ?: ""
    fun getInt(i: Int) = ((list.getOrNull(i) as? PrimTag)?.v as? Number)?.toInt() ?: 0
    override fun copy() = ListTag().also { l -> list.forEach { l.add(it.copy()) } }
    override fun write(o: DataOutput) { o.writeByte(type.toInt()); o.writeInt(size); list.forEach { it.write(o) } }
}
