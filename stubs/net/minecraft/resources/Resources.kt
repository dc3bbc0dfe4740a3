// Stand-in for the Minecraft/Forge host (not the real game): resource locations
package net.minecraft.resources
/**
 * Invalid ids throw IllegalArgumentException here, not the game's ResourceLocationException.
 */
data class ResourceLocation(val namespace: String, val path: String) {
    constructor(id: String) : this(if (':' in id) id.substringBefore(':') else "minecraft", id.substringAfter(':'))
    init { require(Regex("[a-z0-9_.-]+").matches(namespace) && Regex("[a-z0-9_./-]*").matches(path)) { "Non [a-z0-9_.-] character in $namespace:$path" } }
    override fun toString() = "$namespace:$path"
    companion object { @JvmStatic fun tryParse(s: String): ResourceLocation? = runCatching { ResourceLocation(s) }.getOrNull() }
}
