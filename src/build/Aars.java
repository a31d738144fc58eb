/*
 * Unpacks every AAR in target/aars/all into target/aars/unpacked and merges each one's classes.jar
 * into target/classes or target/test-classes, then runs aapt once. An AAR counts as main when a
 * file of the same name also sits in target/aars/main. The aapt command starts with the app's
 * manifest, res, assets and the framework APK from args[1]. Each main AAR that has a res folder
 * adds another -S folder, and its manifest package goes to --extra-packages, so R classes are
 * generated for those packages as well. The step exits with aapt's exit code, so a failing aapt
 * fails the build.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in
 * target/aars, merges their classes into target/classes (test-only AARs into target/test-classes)
 * and runs aapt over the app's and the AARs' resources to make R and target/resources.ap_.
 * Arguments: the project folder, Android's framework-res.apk.
 */
public class Aars {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString(),
                "-I", args[1],
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-A", base.resolve("src/main/assets").toString()));
        List<String> packages = new ArrayList<>();
        Files.createDirectories(target.resolve("generated-sources/r"));

        try (Stream<Path> aars = Files.list(target.resolve("aars/all"))) {
            // Sorting by file name fixes the order of the -S folders and of the merged classes;
            // when two AARs hold the same class file, the later name wins, because unzip replaces
            // existing files.
            for (Path aar : (Iterable<Path>) aars.sorted()::iterator) {
                String name = aar.getFileName().toString();
                boolean main = Files.exists(target.resolve("aars/main").resolve(name));
                Path dir = target.resolve("aars/unpacked").resolve(name);
                // unzip closes the stream it is given, since closing the ZipInputStream closes the
                // wrapped stream.
                unzip(Files.newInputStream(aar), dir);
                Path classes = dir.resolve("classes.jar");
                if (Files.exists(classes)) {
                    unzip(Files.newInputStream(classes), target.resolve(main ? "classes" : "test-classes"));
                }
                Path res = dir.resolve("res");
                if (main && Files.isDirectory(res)) {
                    command.add("-S");
                    command.add(res.toString());
                    // Takes the first package attribute found in the AAR's manifest; a manifest
                    // without one still adds its res folder, but no extra package.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        command.add("--extra-packages");
        // Packages are joined with ':', so with no main AAR resources the option gets an empty
        // value.
        command.add(String.join(":", packages));
        int rc = new ProcessBuilder(command).inheritIO().start().waitFor();
        System.exit(rc);
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Skips directory entries (parents are created as files are written), anything
                // under META-INF, and entries such as ../x whose normalized path lands outside
                // dir.
                if (e.isDirectory() || e.getName().startsWith("META-INF") || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Files.copy stops at the end of the current entry, because ZipInputStream reports
                // end-of-stream there.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
