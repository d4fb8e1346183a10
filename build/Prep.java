/*
 * Prepares an Android app build in a fixed order: the test config is rewritten on every run, then
 * the AARs are unpacked and the attr stub is built only when needed, and aapt runs last. Any file
 * under target/aar newer than the list file triggers a new unpack. The list file links unpack() to
 * main(): its lines give the -S dirs and the --extra-packages, and its mtime counts among aapt's
 * inputs. The stub APK is built once and then reused. aapt is skipped when target/resources.ap_ is
 * newer than every input.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step (generate-sources): unpacks the AARs of target/aar (classes into target/classes, androidx.test monitor
 * into target/test-libs, res into target/aar-res), builds the "android" attr stub, runs aapt (R sources into
 * target/generated-sources/r, target/resources.ap_) and writes Robolectric's test_config.properties.
 * Args: app package, android-all jar.
 */
public class Prep {
    static final String FW = "/usr/share/android-framework-res/framework-res.apk";
    static final Path T = Paths.get("target");

    public static void main(String[] a) throws Exception {
        Path res = Paths.get("src/main/res"), manifest = Paths.get("src/main/AndroidManifest.xml");
        Path aars = T.resolve("aar"), aarRes = T.resolve("aar-res"), list = aarRes.resolve("list");
        Path stub = T.resolve("stub/stub.apk"), ap = T.resolve("resources.ap_");
        Path config = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Written before the up-to-date check, so the config also exists on runs that skip aapt.
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk="
                + ap.toAbsolutePath() + "\nandroid_custom_package=" + a[0] + "\n");
        // mtime() gives 0 for a missing list, so the first run unpacks as soon as any file exists
        // under target/aar.
        if (newest(aars) > mtime(list)) unpack(aars, aarRes, list);
        if (!Files.exists(stub)) stub(Paths.get(a[1]), stub);
        // A missing resources.ap_ has mtime 0, so this never returns before the first package. An
        // input with exactly the same mtime as the APK also reruns aapt.
        if (Math.max(Math.max(newest(res), mtime(manifest)), mtime(list)) < mtime(ap)) return;
        checkDuplicates(res);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FW, "-I", stub.toString(), "-S", res.toString()));
        List<String> packages = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            String[] p = line.split(" ");
            // Each AAR's res dir follows the app's own res as another -S, in the list's order,
            // which is file-name order.
            cmd.addAll(List.of("-S", aarRes.resolve(p[0]).toString()));
            // Only AARs with R symbols have a package, and aapt also generates an R class for each
            // of them.
            if (p.length > 1) packages.add(p[1]);
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        Path gen = T.resolve("generated-sources/r");
        // Emptied first, so R sources of packages dropped from the list do not remain.
        delete(gen);
        Files.createDirectories(gen);
        cmd.addAll(List.of("-J", gen.toString(), "--custom-package", a[0], "--extra-packages",
                String.join(":", packages), "-F", ap.toString()));
        run(cmd);
    }

    /** aapt with several -S keeps one of two same-named values silently: fail instead. */
    static void checkDuplicates(Path res) throws Exception {
        // Keys look like "values-de/string/title", so the same name in values and values-de is not
        // a clash.
        Map<String, Path> seen = new HashMap<>();
        boolean dup = false;
        for (Path dir : files(res)) {
            if (!dir.getFileName().toString().startsWith("values")) continue;
            for (Path f : files(dir)) {
                // Only the direct children of each file's root element are checked.
                NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile())
                        .getDocumentElement().getChildNodes();
                for (int i = 0; i < l.getLength(); i++) {
                    if (!(l.item(i) instanceof Element)) continue;
                    Element e = (Element) l.item(i);
                    // A generic item counts under its type attribute, so <item type="dimen"
                    // name="x"/> clashes with <dimen name="x">.
                    String type = e.getTagName().equals("item") ? e.getAttribute("type") : e.getTagName();
                    Path old = seen.put(dir.getFileName() + "/" + type + "/" + e.getAttribute("name"), f);
                    // Ids may repeat; only other types are reported.
                    if (old != null && !type.equals("id")) {
                        System.err.println(f + ": " + type + " " + e.getAttribute("name") + " is also in " + old);
                        dup = true;
                    }
                }
            }
        }
        // Runs after the whole scan, so every duplicate is printed before the build fails.
        if (dup) System.exit(1);
    }

    /** Writes list: one line per AAR with res, "NAME [package]" (package when its R.txt has symbols). */
    static void unpack(Path aars, Path aarRes, Path list) throws IOException {
        // The whole tree is removed first, so res of an AAR that is gone or changed does not stay
        // behind.
        delete(aarRes);
        StringBuilder lines = new StringBuilder();
        for (Path aar : files(aars)) {
            String name = aar.getFileName().toString().replace(".aar", ""), pkg = "";
            // AARs whose file name starts with "monitor-" put their classes in test-libs; all
            // others go to classes.
            Path classes = T.resolve(name.startsWith("monitor-") ? "test-libs" : "classes"), dir = aarRes.resolve(name);
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so this matches classes.jar, or any .jar under
                    // libs/.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                        unzip(z.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        // The "res/" prefix is cut off, so res/layout/a.xml becomes
                        // aar-res/NAME/layout/a.xml.
                        Path p = dir.resolve(n.substring(4));
                        Files.createDirectories(p.getParent());
                        if (n.startsWith("res/values")) { // aapt (v1) knows no <id name="x"/>
                            // For example, <id name="foo"/> becomes <item name="foo" type="id"/>.
                            Files.writeString(p, new String(z.getInputStream(e).readAllBytes(), "UTF-8")
                                    .replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>"));
                        } else {
                            Files.copy(z.getInputStream(e), p);
                        }
                    }
                }
                ZipEntry symbols = z.getEntry("R.txt");
                // getSize() is -1 when the size is unknown, so only an R.txt with a known,
                // non-empty size counts.
                if (symbols != null && symbols.getSize() > 0) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8"));
                    if (m.find()) pkg = " " + m.group(1);
                }
            }
            // An AAR with no res entries creates no dir and gets no line, even when it has
            // classes.
            if (Files.isDirectory(dir)) lines.append(name).append(pkg).append('\n');
        }
        // Ensures the list's parent exists when no AAR wrote res, because the list is written even
        // if empty.
        Files.createDirectories(aarRes);
        Files.writeString(list, lines);
    }

    /** A package named "android" that declares the framework attrs newer than API 29 with their real ids. */
    static void stub(Path androidAll, Path apk) throws Exception {
        StringBuilder v = new StringBuilder("<resources>\n");
        // A null parent keeps the build's own classpath out, so android.R$attr is loaded from the
        // given jar.
        try (URLClassLoader l = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            for (Field f : l.loadClass("android.R$attr").getFields()) {
                int id = f.getInt(null);
                // Keeps framework attr ids (high 16 bits 0x0101) above 0x01010606. For example,
                // 0x01010607 passes, while 0x01010606 and 0x01020000 do not.
                if (id > 0x01010606 && id >> 16 == 0x0101) {
                    v.append("<attr name=\"" + f.getName() + "\"/><public type=\"attr\" name=\"" + f.getName()
                            + "\" id=\"0x" + Integer.toHexString(id) + "\"/>\n");
                }
            }
        }
        Path dir = apk.getParent(), values = dir.resolve("res/values/public.xml");
        Files.createDirectories(values.getParent());
        Files.writeString(values, v.append("</resources>\n"));
        // The manifest names the package "android", so resources can resolve this stub's attrs as
        // android attrs.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    }

    /** Runs quietly; on failure prints the command and its output and exits 1. */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to its end before waitFor, so the child never blocks on a full
        // pipe.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(String.join(" ", cmd) + "\n" + out);
            System.exit(1);
        }
    }

    static void unzip(InputStream in, Path to) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar metadata and module descriptors are skipped, so the jars of several AARs can
            // share one class tree.
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
            Path p = to.resolve(n);
            Files.createDirectories(p.getParent());
            // Copies only the current entry. Existing files are replaced, so a later jar's class
            // overwrites an earlier one of the same name.
            Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted, so the AAR order and the list file are the same on every run.
            return s.sorted().collect(Collectors.toList());
        }
    }

    static long newest(Path dir) throws IOException {
        if (!Files.exists(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            // The walk includes the dir itself. Any added, changed or removed file raises the
            // dir's or a file's mtime.
            return s.mapToLong(Prep::mtime).max().orElse(0);
        }
    }

    static long mtime(Path p) {
        // Gives 0 for a missing file, and the up-to-date checks rely on this.
        return p.toFile().lastModified();
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their parent dirs.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
