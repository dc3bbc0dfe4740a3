// Stand-in for the Minecraft/Forge host (not the real game): the loader, game-test runner and world helpers
package host
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.gametest.framework.GameTest
import net.minecraft.gametest.framework.GameTestHelper
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.RegisterKeyMappingsEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.config.ModConfigEvent
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext
import net.minecraftforge.gametest.GameTestHolder
import net.minecraftforge.registries.RegisterEvent
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.jar.JarFile
import kotlin.system.exitProcess
object Launcher {
    private var classes: List<Class<*>>? = null
    private fun scan(): List<Class<*>> {
        val loader = Launcher::class.java.classLoader
        val url = loader.getResource("META-INF/mods.toml") ?: error("no META-INF/mods.toml on the classpath")
        val names = if (url.protocol == "jar") JarFile(url.path.substringAfter("file:").substringBefore("!")).use { j -> j.entries().toList().map { it.name } }
        else File(url.toURI()).parentFile.parentFile.let { root -> root.walk().filter { it.isFile }.map { it.relativeTo(root).invariantSeparatorsPath }.toList() }
        return names.filter { it.endsWith(".class") && '$' !in it.substringAfterLast('/') || it.endsWith("Kt.class") }
            .mapNotNull { runCatching { Class.forName(it.removeSuffix(".class").replace('/', '.'), false, loader) }.getOrNull() }
    }
    @Synchronized fun load() {
        if (classes != null) return
        val all = scan(); classes = all
        val modId = Regex("modId\\s*=\\s*\"([^\"]+)\"").find(Launcher::class.java.classLoader.getResource("META-INF/mods.toml")!!.readText())!!.groupValues[1]
        val modBus = FMLJavaModLoadingContext.get().modEventBus
        ModLoadingContext.get().modId = modId
        all.firstOrNull { it.getAnnotation(Mod::class.java)?.value == modId }?.let { c ->
            runCatching { c.getField("INSTANCE").get(null) }.getOrNull() ?: c.getDeclaredConstructor().newInstance()
        } ?: error("no @Mod(\"$modId\") class")
        for (c in all) {
            val s = c.getAnnotation(Mod.EventBusSubscriber::class.java) ?: continue
            if (s.value.isNotEmpty() && Dist.CLIENT !in s.value) continue
            (if (s.bus == Mod.EventBusSubscriber.Bus.MOD) modBus else MinecraftForge.EVENT_BUS).register(c)
        }
        BuiltInRegistries.ALL.forEach { modBus.post(RegisterEvent(it)) }
        modBus.post(FMLCommonSetupEvent()); modBus.post(FMLClientSetupEvent()); modBus.post(RegisterKeyMappingsEvent())
        for (cfg in ModLoadingContext.get().configs) { cfg.spec.isLoaded = true; modBus.post(ModConfigEvent.Loading(cfg)) }
    }
    fun runGameTests(): Int {
        load()
        var pass = 0; var fail = 0
        for (c in classes!!.filter { it.isAnnotationPresent(GameTestHolder::class.java) }) for (m in c.declaredMethods) {
            // Of the @GameTest settings only timeoutTicks is read. In Minecraft the template names
            // the structure a test runs in; here each test gets the bare overworld of a new server
            // instead.
            val t = m.getAnnotation(GameTest::class.java) ?: continue
            val name = "${c.simpleName}.${m.name}"
            val level = World.server().overworld(); val helper = GameTestHelper(level)
            val error = try {
                m.isAccessible = true
                m.invoke(if (Modifier.isStatic(m.modifiers)) null else c.getField("INSTANCE").get(null), helper)
                var n = 0
                while (!helper.succeeded && n++ < t.timeoutTicks) World.tick(level, 1)
                if (helper.succeeded) null else "timed out after ${t.timeoutTicks} ticks"
            } catch (e: Throwable) { (if (e is InvocationTargetException) e.cause ?: e else e).let { it.message ?: it.toString() } }
            if (error == null) { pass++; println("PASS $name") } else { fail++; println("FAIL $name: $error") }
        }
        println("$pass passed, $fail failed")
        return fail
    }
    @JvmStatic fun main(args: Array<String>) { if (runGameTests() > 0) exitProcess(1) }
}
object World {
    fun server() = MinecraftServer().also { it.overworld().floorY = 63 }
    fun player(level: ServerLevel, name: String): ServerPlayer {
        val p = ServerPlayer(level.server, level, name)
        p.setPos(0.5, 64.0, 0.5); p.setOnGround(true); level.addFreshEntity(p)
        Minecraft.getInstance().player = p
        Minecraft.getInstance().level = ClientLevel().also { it.gameTime = level.gameTime }
        return p
    }
    fun tick(level: ServerLevel, n: Int = 1) = repeat(n) {
        val bus = MinecraftForge.EVENT_BUS
        bus.post(TickEvent.ServerTickEvent(TickEvent.Phase.START)); level.tick(); level.server.tickCount++; bus.post(TickEvent.ServerTickEvent(TickEvent.Phase.END))
        bus.post(TickEvent.ClientTickEvent(TickEvent.Phase.START)); Minecraft.getInstance().level?.let { it.gameTime++ }; bus.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
    }
    fun logout(p: ServerPlayer) { p.discard(); MinecraftForge.EVENT_BUS.post(PlayerEvent.PlayerLoggedOutEvent(p)) }
}
