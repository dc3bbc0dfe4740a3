// Stand-in for the Minecraft/Forge host (not the real game): setup events
package net.minecraftforge.fml.event.lifecycle
import net.minecraftforge.eventbus.api.Event
import java.util.concurrent.CompletableFuture
open class ParallelDispatchEvent : Event() { fun enqueueWork(r: Runnable): CompletableFuture<Void> { r.run(); return CompletableFuture.completedFuture(null) } }
class FMLCommonSetupEvent : ParallelDispatchEvent()
class FMLClientSetupEvent : ParallelDispatchEvent()
