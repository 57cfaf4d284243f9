/*
 * Gathers the AARs' contents before compiling and then makes one aapt call. main starts an aapt
 * argument list, then visits each main-scope AAR in sorted file order. For each one, unpack copies
 * its classes, saves its res/ files and returns its manifest text. The PACKAGE pattern takes the
 * package from that text for --extra-packages, and a saved res folder becomes one more -S.
 * Test-scope AARs add classes only, and the single aapt run at the end builds all R classes from
 * one resource table.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Run by Maven at generate-sources: unpacks the classes of the AARs that maven-dependency-plugin
 * copied to target/aars (main ones into target/classes, test ones into target/test-classes),
 * extracts the main AARs' res/, and links them with the app's res and assets by one aapt call,
 * which writes an R class for every package and the resource apk that Robolectric loads.
 */
public class LinkAars {
    /**
     * Every path is relative to the working directory, so the program must be started from the
     * project root.
     */
    static final Path TARGET = Paths.get("target");
    /**
     * find() takes the first package attribute in the text, and a manifest without one adds no
     * package.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // --auto-add-overlay lets the later -S folders bring in resources that the app's own res
        // does not define, instead of only overriding them.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", Files.createDirectories(TARGET.resolve("generated-sources/r")).toString(),
                "-F", TARGET.resolve("resources.ap_").toString(),
                "-A", "src/main/assets", "-S", "src/main/res"));
        // Filled in the same sorted order as the AARs, then joined with ':' for --extra-packages.
        List<String> packages = new ArrayList<>();
        for (Path aar : aars("main")) {
            Path res = TARGET.resolve("aar-res").resolve(aar.getFileName().toString());
            String manifest = unpack(aar, TARGET.resolve("classes"), res);
            Matcher m = PACKAGE.matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
            // An AAR without resources adds no -S argument.
            if (Files.isDirectory(res.resolve("res"))) {
                command.add("-S");
                command.add(res.resolve("res").toString());
            }
        }
        for (Path aar : aars("test")) {
            // A null res folder makes unpack skip the resources, so test AARs are never linked.
            unpack(aar, TARGET.resolve("test-classes"), null);
        }
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        // inheritIO puts aapt's output in the build log; waitFor blocks until it exits, and a
        // nonzero code stops the build, with the full command in the message.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
    }

    static List<Path> aars(String scope) throws IOException {
        Path dir = TARGET.resolve("aars").resolve(scope);
        // A scope with no copied AARs yields an empty list and is not an error.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Sorting keeps the -S order and the package list the same from run to run.
            return files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips classes.jar into classes and, when res is given, res/ under it; returns the manifest. */
    static String unpack(Path aar, Path classes, Path res) throws IOException {
        String manifest = "";
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            // Each read consumes only the current entry, and getNextEntry moves on to the next
            // one.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("classes.jar")) {
                    // The nested jar is read straight from the outer stream, and unzip never
                    // closes it, so the loop can still go on to the next entry.
                    unzip(zip, classes);
                } else if (e.getName().equals("AndroidManifest.xml")) {
                    manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if (res != null && e.getName().startsWith("res/") && !e.isDirectory()) {
                    Path out = res.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    byte[] bytes = zip.readAllBytes();
                    // Only XML files under a values folder, such as res/values-v21/ids.xml, are
                    // rewritten; every other file is written unchanged.
                    if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                        // aapt v1 takes <item type="id" .../> only, not the short <id .../> form.
                        bytes = new String(bytes, StandardCharsets.UTF_8)
                                .replaceAll("<id name=", "<item type=\"id\" name=")
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, bytes);
                }
            }
        }
        return manifest;
    }

    /**
     * Copies each file entry to into, under its own path; REPLACE_EXISTING means a class found in
     * several AARs ends up as the copy from the last one unpacked.
     */
    static void unzip(InputStream in, Path into) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (!e.isDirectory()) {
                Path out = into.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
