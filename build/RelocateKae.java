import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jetbrains.org.objectweb.asm.ClassReader;
import org.jetbrains.org.objectweb.asm.ClassWriter;
import org.jetbrains.org.objectweb.asm.commons.ClassRemapper;
import org.jetbrains.org.objectweb.asm.commons.Remapper;

/**
 * Build step: the Kotlin Android Extensions plugin on Maven Central is made for the embeddable
 * compiler, whose IntelliJ classes live under org/jetbrains/kotlin/com/intellij. kotlin-maven-plugin
 * runs the plain compiler, so the plugin's references are moved back to com/intellij.
 * Usage: java -cp kotlin-compiler.jar RelocateKae.java in.jar out.jar
 */
public class RelocateKae {
    private static final String FROM = "org/jetbrains/kotlin/com/intellij/";
    private static final String TO = "com/intellij/";

    public static void main(String[] args) throws Exception {
        // toAbsolutePath first, because a bare relative name like "out.jar" has a null parent. The
        // parent directory has to exist before newOutputStream can create the file.
        Files.createDirectories(Paths.get(args[1]).toAbsolutePath().getParent());
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only names starting with the full prefix change. For example,
                // "org/jetbrains/kotlin/com/intellij/psi/PsiElement" becomes
                // "com/intellij/psi/PsiElement"; every other name passes through unchanged.
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
        };
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(args[1])))) {
            Enumeration<? extends ZipEntry> entries = in.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                byte[] data;
                try (InputStream stream = in.getInputStream(entry)) {
                    data = stream.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 means no frames or max stacks are recomputed. Remapping renames
                    // types but leaves the code layout intact, so the existing ones stay valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh entry with only the name, so the old size and CRC are not carried over
                // to data whose length may have changed. Non-class entries are copied byte for
                // byte.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
