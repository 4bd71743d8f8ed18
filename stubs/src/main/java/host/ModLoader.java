// Host stand-in: Forge's mod loader (finds the @Mod class, constructs it, fires the loading events in order).
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads the mod once per JVM, as Forge does at game start: finds the mod (META-INF/mods.toml's modId
 * and the class annotated {@code @Mod} with that id in the same class path root), creates the mod
 * bus, constructs the mod, then fires the registry events (Minecraft's order), FMLCommonSetupEvent,
 * FMLClientSetupEvent (with their enqueued work), the client registration events, and JEI's
 * registerRecipes on every {@code @JeiPlugin} class.
 */
public final class ModLoader {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String JEI_DESC = "Lmezz/jei/api/JeiPlugin;";

    private static ModLoader instance;
    private static Throwable failure;

    private final String modId;
    private final Object mod;
    private final EventBus modBus;
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final JeiPages jeiPages = new JeiPages();
    private final List<IModPlugin> jeiPlugins = new ArrayList<>();
    private Minecraft client;

    private ModLoader(String modId, Object mod, EventBus modBus) {
        this.modId = modId;
        this.mod = mod;
        this.modBus = modBus;
    }

    /**
     * The loaded mod: loads it on first call (its client events go to this client), and for a later
     * new client fires the client registration events (item colours, particle providers) into it.
     */
    public static synchronized ModLoader load(Minecraft client) {
        if (failure != null) throw new IllegalStateException("The mod failed to load", failure);
        if (instance == null) {
            try {
                instance = loadMod(client);
            } catch (RuntimeException | Error e) {
                failure = e;
                throw e;
            } catch (Exception e) {
                failure = e;
                throw new IllegalStateException("The mod failed to load", e);
            }
        } else if (client != null && instance.client != client) {
            // A later, different Minecraft gets the item colour and particle provider events
            // again, whereas the game has a single client and Forge fires these events once.
            instance.fireClientRegistries(client);
        }
        return instance;
    }

    /** The loaded mod, or null before the first load. */
    public static synchronized ModLoader get() { return instance; }

    private static ModLoader loadMod(Minecraft client) throws Exception {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ModLoader.class.getClassLoader();
        // 1. The mods: each class path root holding META-INF/mods.toml.
        Map<Path, List<String>> roots = new LinkedHashMap<>();
        Enumeration<URL> tomls = cl.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Path root = rootOf(url);
            List<String> ids = modIds(url);
            if (root != null && !ids.isEmpty()) roots.put(root, ids);
        }
        if (roots.isEmpty()) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        // 2. The @Mod class with that id in the same root.
        Class<?> modClass = null;
        String modId = null;
        List<Class<?>> jeiClasses = new ArrayList<>();
        for (Map.Entry<Path, List<String>> e : roots.entrySet()) {
            // Classes are found by searching their bytes for the annotation descriptor and then
            // checked by reflection, while Forge reads annotations from the scan data it builds
            // for each mod file.
            for (String name : scan(e.getKey(), MOD_DESC)) {
                Class<?> c = Class.forName(name, false, cl);
                Mod ann = c.getAnnotation(Mod.class);
                if (ann != null && e.getValue().contains(ann.value())) {
                    // Just one @Mod class can be loaded here, unlike Forge, which loads every mod
                    // it finds.
                    if (modClass != null) throw new IllegalStateException("Two @Mod classes: " + modClass + ", " + c);
                    modClass = c;
                    modId = ann.value();
                }
            }
            for (String name : scan(e.getKey(), JEI_DESC)) {
                Class<?> c = Class.forName(name, false, cl);
                if (c.isAnnotationPresent(JeiPlugin.class)) jeiClasses.add(c);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for mod ids " + roots.values());
        LOGGER.info("Loading mod {} ({})", modId, modClass.getName());

        // 3. Construct the mod with its mod bus.
        EventBus modBus = new EventBus(modId);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        Object mod;
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (java.lang.reflect.InvocationTargetException ite) {
            Throwable t = ite.getCause();
            if (t instanceof RuntimeException re) throw re;
            if (t instanceof Error er) throw er;
            throw ite;
        }
        ModLoader loader = new ModLoader(modId, mod, modBus);

        // 4. The registries, in Minecraft's order; then the creative tabs.
        for (IForgeRegistry<?> r : ForgeRegistries.inOrder()) modBus.post(new RegisterEvent((ForgeRegistry<?>) r));
        modBus.post(new RegisterEvent(RegistryManager.CREATIVE_MODE_TABS));

        // 5. Setup.
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        // FMLClientSetupEvent is posted even when the client is null, while Forge posts it only on
        // the client side.
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runEnqueuedWork();

        // 6. Client registration events.
        loader.fireClientRegistries(client);
        modBus.post(new RegisterGuiOverlaysEvent(modId, loader.overlays));

        // 7. JEI.
        for (Class<?> c : jeiClasses) {
            IModPlugin plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
            loader.jeiPlugins.add(plugin);
            plugin.registerRecipes(loader.jeiPages);
        }
        LOGGER.info("Loaded mod {}: {} blocks, {} items, {} JEI pages", modId, ForgeRegistries.BLOCKS.getValues().size(),
                ForgeRegistries.ITEMS.getValues().size(), loader.jeiPages.pages().size());
        return loader;
    }

    private void fireClientRegistries(Minecraft mc) {
        this.client = mc;
        if (mc == null) return;
        modBus.post(new RegisterColorHandlersEvent.Item(mc.getItemColors()));
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
    }

    private static Path rootOf(URL url) throws URISyntaxException, java.net.MalformedURLException {
        String s = url.toString();
        if (s.startsWith("jar:")) {
            String file = s.substring(4, s.indexOf("!/"));
            return Paths.get(new URL(file).toURI());
        }
        if (s.startsWith("file:")) return Paths.get(url.toURI()).getParent().getParent();
        return null;
    }

    /**
     * Only a double-quoted modId is read, while the TOML parser Forge uses also accepts
     * single-quoted strings.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    /** The ids of the [[mods]] entries (the dependencies' modId lines are not mods). */
    private static List<String> modIds(URL url) throws IOException {
        String text;
        try (InputStream in = url.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> ids = new ArrayList<>();
        String section = "";
        for (String line : text.split("\\R")) {
            String t = line.trim();
            if (t.startsWith("[")) { section = t; continue; }
            if (!section.equals("[[mods]]")) continue;
            Matcher m = MOD_ID.matcher(t);
            if (m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    /** The names of the classes under root whose class file mentions the annotation descriptor. */
    private static List<String> scan(Path root, String descriptor) throws IOException {
        byte[] needle = descriptor.getBytes(StandardCharsets.UTF_8);
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    if (contains(Files.readAllBytes(p), needle)) {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        out.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                    }
                }
            }
        } else if (Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (!e.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        if (contains(in.readAllBytes(), needle)) {
                            String n = e.getName();
                            out.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        Collections.sort(out);
        return out;
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    public String modId() { return modId; }

    public Object mod() { return mod; }

    public IEventBus modBus() { return modBus; }

    /** The HUD overlays registered with RegisterGuiOverlaysEvent, bottom first. */
    public Map<ResourceLocation, IGuiOverlay> overlays() { return Collections.unmodifiableMap(overlays); }

    /** The JEI information pages the plugins added. */
    public JeiPages jeiPages() { return jeiPages; }

    public List<IModPlugin> jeiPlugins() { return Collections.unmodifiableList(jeiPlugins); }

    /** The creative tabs registered (Registries.CREATIVE_MODE_TAB). */
    public IForgeRegistry<CreativeModeTab> creativeTabs() { return RegistryManager.CREATIVE_MODE_TABS; }
}
