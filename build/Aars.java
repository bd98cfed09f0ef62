/*
 * Unpacks each .aar under target/aar/main and test: classes.jar entries go into classes or
 * test-classes, res/ files into target/aar/res/<aar name>, and the manifest's package is read.
 * Main AARs with resources add an -S folder and a package to one aapt run, which writes the R
 * sources and resources.ap_, and its exit code ends this process.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling: puts the classes of each AAR that Maven copied to
 * target/aar on the class path and makes R and the resource package with Debian's aapt.
 * Arguments: the target folder and framework-res.apk.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        // aapt takes the first match across -S folders, so the app's own res, listed first, wins
        // over any AAR resource of the same name.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        for (String scope : new String[]{"main", "test"}) {
            Path out = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            List<Path> aars;
            // Both aar/main and aar/test must exist, since Files.walk fails on a missing folder.
            try (Stream<Path> files = Files.walk(target.resolve("aar").resolve(scope))) {
                // Sorting fixes the -S order between builds; a class found in two AARs ends up as
                // the later one's copy.
                aars = files.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : aars) {
                // Entries keep their res/ prefix, so files land in res/res, which is the folder
                // checked below.
                Path res = target.resolve("aar/res").resolve(aar.getFileName().toString());
                String pkg = null;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        if (entry.getName().equals("classes.jar")) {
                            unzip(new ZipInputStream(zip.getInputStream(entry)), out);
                        } else if (entry.getName().startsWith("res/") && !entry.isDirectory()) {
                            copy(zip.getInputStream(entry), res.resolve(entry.getName()));
                        } else if (entry.getName().equals("AndroidManifest.xml")) {
                            String manifest = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                            Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                            pkg = matcher.find() ? matcher.group(1) : null;
                        }
                    }
                }
                if (scope.equals("main") && Files.isDirectory(res.resolve("res"))) {
                    command.addAll(List.of("-S", res.resolve("res").toString()));
                    packages.add(pkg);
                }
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // --extra-packages also writes an R class for each AAR package, joined with colons like
        // a.b:c.d.
        command.addAll(List.of("--extra-packages", String.join(":", packages), "-J", r.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        System.exit(aapt.waitFor());
    }

    private static void unzip(ZipInputStream in, Path out) throws IOException {
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            if (!entry.isDirectory() && !entry.getName().startsWith("META-INF")) {
                // Files.copy leaves the stream open and stops at the end of the current entry, so
                // the loop can move on to the next one.
                copy(in, out.resolve(entry.getName()));
            }
        }
    }

    private static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
