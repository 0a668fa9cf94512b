/*
 * Prepares compiled Android resources and class files for a build that runs outside the usual
 * Android tooling. main takes the target directory and merges the app's assets with those of each
 * AAR. It unpacks every AAR under aars/main and aars/test through unpack, then runs aapt once over
 * the app's res directory and the res directory of each main AAR that has one, producing
 * resources.ap_ and R.java sources. AARs are visited in sorted order, so class and asset files
 * held by several of them end up as the last one's copy. The properties file Robolectric reads is
 * written only after aapt succeeds.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
 * target/aars, puts their classes on the class path, compiles the app's and their resources with
 * Debian's aapt into target/resources.ap_ and R.java, and writes the config Robolectric reads.
 */
public class AndroidResources {

    /**
     * Framework resources that aapt links against through -I, so android: references resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Matches the first package attribute in an AAR's manifest text; group 1 is the package name.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // args[0] is the target directory; its parent is taken as the project root that holds
        // src/main.
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path root = target.getParent();
        Path assets = target.resolve("merged-assets");
        // The app's assets are copied first; AAR assets copied later overwrite any file with the
        // same path.
        copyTree(root.resolve("src/main/assets"), assets);

        // -f lets aapt overwrite earlier outputs, -m puts R.java under package directories inside
        // -J, and --auto-add-overlay accepts resources that appear only in a later -S directory.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", root.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : list(target.resolve("aars/main"))) {
            // Each AAR gets its own folder under aar-res, named after the AAR file, so their res
            // trees stay apart.
            Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
            String pkg = unpack(aar, target.resolve("classes"), res, assets);
            // unpack keeps the res/ prefix of entry names, hence the extra res segment; an AAR
            // without resources adds neither an -S nor a package.
            if (Files.isDirectory(res.resolve("res"))) {
                command.add("-S");
                command.add(res.resolve("res").toString());
                // cardview's R.java is part of the sources, with its own numbers.
                if (!pkg.equals("androidx.cardview")) packages.add(pkg);
            }
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            // Test AARs only add classes to test-classes; their res and assets land in
            // aar-res/test and are never passed to aapt, and their package is dropped.
            unpack(aar, target.resolve("test-classes"), target.resolve("aar-res/test"), target.resolve("aar-res/test"));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        command.addAll(List.of("-A", assets.toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to this build's console; a nonzero exit stops the build
        // before the config is written.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Placed under test-classes at com/android/tools so it is on the test class path where
        // Robolectric looks it up.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The app's manifest is given directly as the merged manifest, and android_custom_package
        // names the package of the generated R class.
        Files.writeString(config, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.gu.boxingtimerpro\n");
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory gives an empty list, so a build without AARs still runs.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting by path fixes the order in which AARs overwrite each other's files.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        // Files.walk yields from itself first and parents before children, so every directory
        // exists before its files are copied; from itself maps to to.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Returns the AAR's package; its classes go to classes, res/ under resOut, assets/ to assets. */
    static String unpack(Path aar, Path classes, Path resOut, Path assets) throws IOException {
        // Stays empty when the AAR has no manifest or the manifest has no package attribute.
        String pkg = "";
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                String name = e.getName();
                if (e.isDirectory()) continue;
                try (InputStream in = zip.getInputStream(e)) {
                    // classes.jar and every jar under libs/ unpack into one class tree; a class
                    // present in two jars keeps the later copy.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(in, classes);
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher m = PACKAGE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    } else if (name.startsWith("res/")) {
                        // XML resources go through rewrite, while images and other binary files
                        // are copied unchanged; names keep res/, so files land in resOut/res.
                        write(resOut.resolve(name), name.endsWith(".xml") ? rewrite(name, in) : in.readAllBytes());
                    } else if (name.startsWith("assets/")) {
                        // The assets/ prefix is stripped so AAR assets merge into the same tree as
                        // the app's.
                        write(assets.resolve(name.substring("assets/".length())), in.readAllBytes());
                    }
                }
            }
        }
        return pkg;
    }

    /** The three things of these AARs' resources that aapt 1 rejects. */
    static byte[] rewrite(String name, InputStream in) throws IOException {
        String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // In values files, <id name="foo"/> becomes <item type="id" name="foo"/>, and the format
        // attribute is dropped from attr elements naming an android: attribute, whether it comes
        // before or after name.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        } else {
            // Other XML, such as layouts, turns each "@id/ reference into "@+id/, so the id is
            // created where it is first used.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        // Not closed here: closing it would also close in, which the caller's try already closes.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Directory entries, META-INF and module-info.class are skipped, so only classes and
            // other resources reach the class tree.
            if (e.isDirectory() || e.getName().startsWith("META-INF") || e.getName().equals("module-info.class")) continue;
            // readAllBytes on a ZipInputStream stops at the end of the current entry.
            write(classes.resolve(e.getName()), jar.readAllBytes());
        }
    }

    static void write(Path path, byte[] data) throws IOException {
        // Parent directories are created first; an existing file is overwritten.
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }
}
