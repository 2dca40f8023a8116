// Stand-in for FML's scan of a mod file: finds, from the class files' bytes, the class carrying a loader's @Mod annotation for a mod id.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModScan {
    private ModScan() {
    }

    /**
     * The binary name of the one class in the mod file holding {@code metadata} that is annotated
     * {@code annotation} (a descriptor) with value {@code modId}.
     */
    static String modClass(ClassLoader loader, String metadata, String annotation, String modId) {
        URL url = loader.getResource(metadata);
        if (url == null) {
            throw new IllegalStateException("No " + metadata + " on the class path");
        }
        String text = url.toString();
        List<String> found = new ArrayList<>();
        try {
            URI root = new URI(text.substring(0, text.length() - metadata.length()));
            if (root.getScheme().equals("jar")) {
                try (FileSystem jar = FileSystems.newFileSystem(root, Map.of())) {
                    scan(jar.getPath("/"), annotation, modId, found);
                }
            } else {
                scan(Path.of(root), annotation, modId, found);
            }
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mod file of " + url, e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (found.size() != 1) {
            throw new IllegalStateException("Expected one @Mod(\"" + modId + "\") class " + annotation
                    + " beside " + metadata + ", found " + found);
        }
        return found.get(0);
    }

    private static void scan(Path root, String annotation, String modId, List<String> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    String name = annotated(in.readAllBytes(), annotation, modId);
                    if (name != null) {
                        found.add(name);
                    }
                }
            }
        }
    }

    /** The class's binary name when it carries the annotation with that value; else null. */
    private static String annotated(byte[] bytes, String annotation, String modId) {
        String[] result = new String[1];
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(annotation)) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value") && modId.equals(value)) {
                            result[0] = reader.getClassName().replace('/', '.');
                        }
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return result[0];
    }
}
