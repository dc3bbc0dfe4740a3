// Stand-in for the Minecraft/Forge host (not the real game): classpath resources
package net.minecraft.server.packs.resources
import net.minecraft.resources.ResourceLocation
import java.io.InputStream
import java.net.URL
import java.util.Optional
class Resource(private val url: URL) { fun open(): InputStream = url.openStream() }
class ResourceManager {
    fun getResource(rl: ResourceLocation): Optional<Resource> =
        Optional.ofNullable(ResourceManager::class.java.classLoader.getResource("assets/${rl.namespace}/${rl.path}")).map(::Resource)
}
