// Stand-in helper for Minecraft 1.20.1's resource scanning (host-only, see README): lists class path resources.
package net.minecraft.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Host-only: finds resources by name on the class path (directories and jars, also behind a
 * manifest-only jar as surefire uses). {@link #find} gives one URL per matching file per root.
 */
public final class HostResources {
    private HostResources() {}

    public static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : HostResources.class.getClassLoader();
    }

    /** Every class path root (directory or jar file), in class path order. */
    public static Set<File> roots() {
        Set<File> roots = new LinkedHashSet<>();
        String cp = System.getProperty("java.class.path", "");
        for (String s : cp.split(File.pathSeparator)) if (!s.isEmpty()) addRoot(roots, new File(s));
        ClassLoader cl = loader();
        for (String probe : new String[]{"", "assets", "data", "META-INF/MANIFEST.MF", "META-INF/mods.toml"}) {
            try {
                Enumeration<URL> e = cl.getResources(probe);
                while (e.hasMoreElements()) {
                    File f = rootOf(e.nextElement(), probe);
                    if (f != null) addRoot(roots, f);
                }
            } catch (IOException ignored) {
            }
        }
        return roots;
    }

    private static void addRoot(Set<File> roots, File f) {
        try {
            f = f.getCanonicalFile();
        } catch (IOException ignored) {
        }
        if (!f.exists() || !roots.add(f)) return;
        if (f.isFile() && f.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(f)) {
                Manifest mf = jar.getManifest();
                String extra = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                if (extra != null) {
                    for (String s : extra.trim().split("\\s+")) {
                        if (s.isEmpty()) continue;
                        try {
                            URL u = new URL(f.toURI().toURL(), s);
                            if ("file".equals(u.getProtocol())) addRoot(roots, Paths.get(u.toURI()).toFile());
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static File rootOf(URL url, String probe) {
        try {
            if ("file".equals(url.getProtocol())) {
                Path p = Paths.get(url.toURI());
                int depth = probe.isEmpty() ? 0 : probe.split("/").length;
                for (int i = 0; i < depth; i++) p = p.getParent();
                return p.toFile();
            }
            if ("jar".equals(url.getProtocol())) {
                URLConnection c = url.openConnection();
                if (c instanceof JarURLConnection j) return Paths.get(j.getJarFileURL().toURI()).toFile();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** Every resource whose name ('/'-separated, relative to its root) matches, as URLs. */
    public static List<URL> find(Predicate<String> nameFilter) {
        List<URL> out = new ArrayList<>();
        for (Map.Entry<String, URL> e : findNamed(nameFilter)) out.add(e.getValue());
        return out;
    }

    /** Like {@link #find}, with each resource's name. */
    public static List<Map.Entry<String, URL>> findNamed(Predicate<String> nameFilter) {
        List<Map.Entry<String, URL>> out = new ArrayList<>();
        for (File root : roots()) {
            try {
                if (root.isDirectory()) {
                    Path base = root.toPath();
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(Files::isRegularFile).forEach(p -> {
                            String name = base.relativize(p).toString().replace(File.separatorChar, '/');
                            if (nameFilter.test(name)) {
                                try {
                                    out.add(Map.entry(name, p.toUri().toURL()));
                                } catch (IOException ignored) {
                                }
                            }
                        });
                    }
                } else if (root.isFile()) {
                    try (JarFile jar = new JarFile(root)) {
                        Enumeration<JarEntry> en = jar.entries();
                        String base = "jar:" + root.toURI().toURL() + "!/";
                        while (en.hasMoreElements()) {
                            JarEntry je = en.nextElement();
                            if (!je.isDirectory() && nameFilter.test(je.getName())) out.add(Map.entry(je.getName(), new URL(base + je.getName())));
                        }
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return out;
    }
}
