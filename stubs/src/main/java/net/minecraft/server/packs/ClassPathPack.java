// Stand-in for Minecraft's built-in pack: lists the data and asset files on the class path.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public final class ClassPathPack {
    private ClassPathPack() {
    }

    /**
     * Every {@code <root>/<namespace>/<folder>/<path><suffix>} on the class path, keyed by
     * {@code <namespace>:<path>}; the first found wins.
     */
    public static Map<Identifier, Path> list(String root, String folder, String suffix) {
        Map<Identifier, Path> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClassPathPack.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened by an earlier listing
                    }
                }
                List<Path> namespaces;
                try (Stream<Path> list = Files.list(Path.of(uri))) {
                    namespaces = list.filter(Files::isDirectory).toList();
                }
                for (Path namespace : namespaces) {
                    Path base = namespace.resolve(folder);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(base)) {
                        files = walk.filter(p -> p.toString().endsWith(suffix)).toList();
                    }
                    String ns = namespace.getFileName().toString().replace("/", "");
                    for (Path file : files) {
                        String path = base.relativize(file).toString().replace('\\', '/');
                        Identifier id = Identifier.tryParse(ns + ":" + path.substring(0, path.length() - suffix.length()));
                        if (id != null) {
                            out.putIfAbsent(id, file);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
