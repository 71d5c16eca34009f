// Build helper, run by the pom (antrun, generate-sources), JDK only:
// 1. gathers the sources to compile: src/main/java and stubs/lib, less the files that build-excluded.txt names;
// 2. unpacks the AARs that Maven resolved (target/aar/main.txt, test.txt), puts their classes on the class path
//    (target/classes or target/test-classes) and normalises their res/ for Debian's aapt v1;
// 3. runs aapt: R.java for the app and every library package, and the resource apk Robolectric loads;
// 4. writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Set once at the start of main from the first two arguments; every other static method
     * resolves its paths against these, so main must assign them before calling gatherSources,
     * unpack or any helper.
     */
    static Path base, target;

    /**
     * Arguments in order are the project folder, the build output folder, the app's package name
     * and the framework jar that aapt links against with -I; sources are gathered first, then AARs
     * are unpacked, and only then does aapt run, because it needs every res folder the unpacking
     * produced.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        String pkg = args[2], framework = args[3];
        gatherSources();
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        // Only main-scope AARs add res folders and R packages; test-scope AARs only get their
        // classes copied into test-classes.
        for (String scope : new String[]{"main", "test"}) {
            Path list = target.resolve("aar/" + scope + ".txt");
            if (!Files.exists(list)) continue;
            String text = Files.readString(list).trim();
            if (text.isEmpty()) continue;
            Path classesOut = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            // The list file joins AAR paths with the platform path separator, ':' on Unix and ';'
            // on Windows.
            for (String aar : text.split(File.pathSeparator)) {
                Path dir = unpack(Paths.get(aar), classesOut);
                Path res = dir.resolve("res");
                if (scope.equals("main") && Files.isDirectory(res) && hasFiles(res)) {
                    normalise(res);
                    resDirs.add(res);
                    // The manifest's package attribute becomes an --extra-packages entry, so aapt
                    // also writes an R.java in that library's package; a manifest with no package=
                    // adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        // stand-ins in stubs/lib that read an R of their own package get it from the app's resources
        Path stubR = base.resolve("stubs/lib-r-packages.txt");
        if (Files.exists(stubR))
            for (String line : Files.readAllLines(stubR)) if (!line.isBlank() && !line.startsWith("#")) packages.add(line.trim());
        // The app package is already passed as --custom-package, so it is taken out here to keep
        // it from being listed twice.
        packages.remove(pkg);
        Path appRes = base.resolve("src/main/res");
        Path appIds = target.resolve("generated-res/app-ids");
        // Layout @+id names go into a separate generated res folder, which is passed to aapt right
        // after the app's own res folder.
        declareIds(appRes, appIds.resolve("values/ids.xml"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", appRes.toString(), "-S", appIds.toString()));
        // aapt v1 gives precedence to the leftmost -S folder on a clash, so the app's resources
        // win over any library's.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path rOut = target.resolve("generated-sources/r");
        // Clearing the folder first removes R.java files for packages that are no longer listed.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        cmd.addAll(List.of("-I", framework, "-J", rOut.toString(), "--custom-package", pkg,
                "--extra-packages", String.join(":", packages), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes straight to the console through inheritIO, and a non-zero exit aborts
        // the build step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // All three values are absolute paths or names, so the test run does not depend on its
        // working folder.
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n");
    }

    /** Copies src/main/java and stubs/lib into target/app-src, leaving out what build-excluded.txt lists. */
    static void gatherSources() throws IOException {
        List<String> excluded = new ArrayList<>();
        Path list = base.resolve("build-excluded.txt");
        if (Files.exists(list))
            for (String line : Files.readAllLines(list)) {
                // A trailing comment is stripped only when whitespace precedes the '#': "a/B.java
                // # old" gives "a/B.java", while "a/B.java#x" is kept whole.
                String s = line.replaceAll("\\s+#.*$", "").trim();
                if (!s.isEmpty() && !s.startsWith("#")) excluded.add(s);
            }
        Path out = target.resolve("app-src");
        deleteTree(out);
        for (String root : new String[]{"src/main/java", "stubs/lib"}) {
            Path dir = base.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // The path is taken relative to the project folder and uses forward slashes,
                    // so an entry such as "stubs/lib/x/Y.java" matches on Windows too.
                    String rel = base.relativize(f).toString().replace('\\', '/');
                    if (!(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
                    // An entry ending in '/' excludes everything under that folder; any other
                    // entry must equal the file's path exactly.
                    if (excluded.stream().anyMatch(e -> rel.equals(e) || (e.endsWith("/") && rel.startsWith(e)))) continue;
                    // The path is taken relative to its own root, so both roots merge into one
                    // tree; because stubs/lib is copied second, its file replaces a src/main/java
                    // file with the same package path.
                    Path dest = out.resolve(dir.relativize(f).toString());
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    /**
     * Extraction is cached: the AAR is unpacked again only when .stamp is missing or older than
     * the AAR, but its jars are unzipped into the classes folder on every run.
     */
    static Path unpack(Path aar, Path classesOut) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar/" + name);
        Path stamp = dir.resolve(".stamp");
        if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, e -> true);
            Files.writeString(stamp, "");
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
        // Entries under META-INF are skipped except .kotlin_module files, which are kept so Kotlin
        // metadata reaches the class path.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classesOut, e -> !e.startsWith("META-INF/") || e.endsWith(".kotlin_module"));
        return dir;
    }

    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path f = dir.resolve(e.getName()).normalize();
                // After normalize, an entry whose name resolves outside the target folder, such as
                // "../x", is skipped.
                if (!f.startsWith(dir)) continue;
                Files.createDirectories(f.getParent());
                // Files.copy reads from the zip stream only up to the end of the current entry.
                Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites what aapt v1 can't read, keeping the meaning. */
    static void normalise(Path res) throws IOException {
        // folders for API 30+ name attributes that framework-res.apk (API 29) lacks: aapt can't link them
        try (Stream<Path> s = Files.list(res)) {
            // The pattern matches suffixes -v30 to -v99: values-v31 is deleted, while values-v29
            // and values-v3 stay.
            for (Path d : s.filter(d -> d.getFileName().toString().matches(".*-v(3\\d|[4-9]\\d)")).collect(Collectors.toList())) deleteTree(d);
        }
        Path ids = res.resolve("values/aapt1_ids.xml");
        Set<String> newIds = new TreeSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            // The generated ids file is left out because it is rewritten from scratch below.
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && !x.equals(ids)).collect(Collectors.toList())) {
                String text = Files.readString(f, StandardCharsets.UTF_8), orig = text;
                // A bare <id name="x"/> becomes the equivalent <item type="id" name="x"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // The format is dropped from redeclared android: attributes; this line and the
                // next cover both attribute orders.
                text = text.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                if (!text.equals(orig)) Files.writeString(f, text, StandardCharsets.UTF_8);
                // @+id names are read from the rewritten text and collected, sorted and
                // deduplicated, into aapt1_ids.xml as explicit id items.
                Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(text);
                while (m.find()) newIds.add(m.group(1));
            }
        }
        // The file is written on every run, even when it lists no ids.
        writeIds(ids, newIds);
    }

    static void declareIds(Path res, Path out) throws IOException {
        Set<String> newIds = new TreeSet<>();
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) {
            // Only files in folders whose names start with "layout" are scanned, such as layout
            // and layout-land.
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("layout")).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) newIds.add(m.group(1));
            }
        }
        writeIds(out, newIds);
    }

    static void writeIds(Path out, Set<String> ids) throws IOException {
        Files.createDirectories(out.getParent());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Names are written without escaping; the id pattern admits only letters, digits, '_' and
        // '.'.
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // The reverse sort puts children before their parents, so every folder is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
