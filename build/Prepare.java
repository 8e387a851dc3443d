/*
 * Prepares the Maven build of an Android app before compiling. main runs the steps in a fixed
 * order, and each step reads what the earlier ones wrote. extractAar unpacks each AAR's jars
 * through unzip, fills one shared package set and one map from type/name to value XML. readRIds
 * and definedResources turn the tree's R classes and res folder into the pinned ids. aapt then
 * compiles everything and writes R sources, and the Robolectric properties go last. All paths are
 * resolved under the folder given as the first argument.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun-plugin before compiling.
 *
 * 1. Puts the classes of every AAR dependency (classes.jar and libs/*.jar) into target/classes, and those of
 *    test-only AARs into target/test-classes: Maven puts no AAR on a class path.
 * 2. Collects the ids and strings that the AARs' code looks up at run time (their res/values) into one values file.
 * 3. Writes a public.xml that pins each resource of src/main/res to the id that the R classes in the tree give it,
 *    then compiles the resources with aapt into target/resources.ap_, with R classes for the AAR packages.
 * 4. Writes com/android/tools/test_config.properties so that Robolectric loads those compiled resources.
 *
 * Usage: java build/Prepare.java BASEDIR
 */
public class Prepare {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * The AAR lists are sorted, and the values and packages are kept in a TreeMap and TreeSet, so
     * the written files list their entries in the same order on every run.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path libRes = target.resolve("lib-res/values");
        Path publicRes = target.resolve("public-res/values");
        Files.createDirectories(libRes);
        Files.createDirectories(publicRes);

        List<Path> mainAars = list(target.resolve("aars"));
        // An AAR whose file name is in both folders counts as main only. Its classes go just to
        // target/classes, which the test class path also includes.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        Set<String> packages = new TreeSet<>();
        Map<String, String> libValues = new TreeMap<>();
        // Values are gathered only from main AARs. Test AARs get a throwaway map, so only their
        // classes and packages are kept.
        for (Path aar : mainAars) extractAar(aar, classes, packages, libValues);
        for (Path aar : list(target.resolve("aars-test"))) {
            if (!mainNames.contains(aar.getFileName().toString())) extractAar(aar, testClasses, packages, new TreeMap<>());
        }
        Path res = base.resolve("src/main/res");
        // The keys have the form type/name, such as string/app_name, which is the form libValues
        // and definedResources also use.
        Map<String, String> ids = readRIds(base.resolve("src/main/java"));
        try (Writer w = Files.newBufferedWriter(libRes.resolve("values.xml"))) {
            // The AARs' values files name these two namespaces ns1 and ns2.
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources"
                    + " xmlns:ns1=\"http://schemas.android.com/tools\" xmlns:ns2=\"urn:oasis:names:tc:xliff:document:1.2\">\n");
            // A collected value is written unless the tree's R classes already give its type/name
            // an id, or unless it names a style or integer that was not collected. For example, a
            // style with an item reading @integer/foo is kept only when integer/foo is one of the
            // collected values.
            for (Map.Entry<String, String> v : libValues.entrySet()) {
                // A style naming a library resource that was not collected would fail aapt.
                Matcher ref = Pattern.compile("@(style|integer)/(\\w+)").matcher(v.getValue());
                boolean resolved = true;
                while (ref.find()) resolved &= libValues.containsKey(ref.group(1) + "/" + ref.group(2));
                if (!ids.containsKey(v.getKey()) && resolved) w.write("  " + v.getValue() + "\n");
            }
            w.write("</resources>\n");
        }
        // definedResources returns a sorted set, so public.xml lists resources alphabetically. Any
        // defined resource that lacks an id in the R classes stops the build here.
        Set<String> defined = definedResources(res);
        try (Writer w = Files.newBufferedWriter(publicRes.resolve("public.xml"))) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String key : defined) {
                String id = ids.get(key);
                if (id == null) throw new IllegalStateException("resource " + key + " has no id in an R class");
                // The split limit of 2 cuts only at the first slash: style/Theme.Pulse gives type
                // style and name Theme.Pulse.
                String[] tn = key.split("/", 2);
                w.write("  <public type=\"" + tn[0] + "\" name=\"" + tn[1] + "\" id=\"" + id + "\"/>\n");
            }
            w.write("</resources>\n");
        }

        Path gen = target.resolve("generated-sources/r");
        // Clearing the folder first means that only this run's R files are left for the package
        // filter below.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -m writes each R.java under folders named after its package inside gen, and the package
        // names are read back from those folders below. -J names that folder and -F names the
        // compiled resource package.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", res.toString(), "-S", publicRes.getParent().toString(), "-S", libRes.getParent().toString(),
                "-I", FRAMEWORK, "-F", apk.toString(), "-J", gen.toString()));
        // Only packages whose AAR has a non-empty R.txt are listed. They are joined with colons in
        // sorted order, for example a.b:c.d.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO shows aapt's messages in the build output. Any non-zero exit stops the build
        // before R files are filtered.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The tree's own R classes are sources; keep only the generated ones of the AAR packages.
        try (Stream<Path> s = Files.walk(gen)) {
            // The matches are collected into a list first, so files are deleted only after the
            // walk has read the folder.
            for (Path r : s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                // The package name is rebuilt from the relative folder path. For example,
                // gen/androidx/core/R.java gives androidx.core, on any platform separator.
                String pkg = gen.relativize(r.getParent()).toString().replace(File.separatorChar, '.');
                if (!packages.contains(pkg)) Files.delete(r);
            }
        }

        // The properties file is written under target/classes, so it sits on the test class path
        // as a resource at com/android/tools/test_config.properties.
        Path config = Files.createDirectories(classes.resolve("com/android/tools")).resolve("test_config.properties");
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        props.setProperty("android_merged_resources", res.toString());
        props.setProperty("android_merged_assets", base.resolve("src/main/assets").toString());
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_custom_package", "network.columba.app");
        try (OutputStream o = Files.newOutputStream(config)) {
            props.store(o, null);
        }
    }

    /**
     * A missing folder gives an empty list. Only .aar files are kept, sorted by path, so the AAR
     * that wins a shared value name in extractAar is the same on every run.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * In a values file this matches id declarations in both forms, strings with any attributes,
     * dot-free styles whose items set only android: attributes, and decimal integers. DOTALL lets
     * a string or style span lines, and the lazy .*? ends a string at its first closing tag.
     */
    static final Pattern VALUE = Pattern.compile(
            "<item name=\"[^\"]+\" type=\"id\"/>|<id name=\"[^\"]+\"/>|<string name=\"[^\"]+\"( [^>]*)?>.*?</string>"
                    // Styles of framework attributes only, with no library parent (none named with dots), such as the window
                    // themes of Compose dialogs and sheets, and the integers they name.
                    + "|<style name=\"[^\".]+\"( parent=\"android:[^\"]+\")?>"
                    + "(\\s*<item name=\"android:\\w+\"( ns1:targetApi=\"\\d+\")?>(@style/|@integer/|@android:)?[^<@]*</item>)*\\s*</style>"
                    + "|<integer name=\"[^\"]+\">\\d+</integer>",
            Pattern.DOTALL);
    /**
     * Applied to a single match, the first name attribute is the resource's own name, because
     * every matched form puts its name attribute first.
     */
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");

    /**
     * Each entry is chosen by its path in the AAR. Jars are unpacked into out, the manifest's
     * package goes into packages, and res/values/values.xml is parsed into values.
     */
    static void extractAar(Path aar, Path out, Set<String> packages, Map<String, String> values) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                // A jar anywhere under libs/ is unpacked, including one in a subfolder.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The inner jar is read as a stream straight out of the outer zip, with no
                    // temporary file.
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        unzip(in, out);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    String m = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    ZipEntry rtxt = zip.getEntry("R.txt");
                    // The package is added only when a package attribute is found and R.txt exists
                    // with a size other than zero. A size of -1, meaning unknown, still counts.
                    if (pm.find() && rtxt != null && rtxt.getSize() != 0) packages.add(pm.group(1));
                } else if (n.equals("res/values/values.xml")) {
                    String xml = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    Matcher vm = VALUE.matcher(xml);
                    while (vm.find()) {
                        Matcher nm = NAME.matcher(vm.group());
                        nm.find();
                        // The key prefix comes from the opening tag. <integer name="x">3</integer>
                        // becomes integer/x, and both id forms become id/.
                        String kind = vm.group().startsWith("<string") ? "string/" : vm.group().startsWith("<style") ? "style/" : vm.group().startsWith("<integer") ? "integer/" : "id/";
                        // aapt 1 knows ids only as <item type="id">, so an <id> entry is written in that form.
                        String value = kind.equals("id/") ? "<item name=\"" + nm.group(1) + "\" type=\"id\"/>" : vm.group();
                        // When two AARs define the same type/name, the first in sorted path order
                        // keeps it.
                        values.putIfAbsent(kind + nm.group(1), value);
                    }
                }
            }
        }
    }

    /**
     * Reads the jar stream entry by entry and writes each file under out at its path inside the
     * jar.
     */
    static void unzip(ZipInputStream in, Path out) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            // Folders are created on demand for each file. Each jar's own manifest is left out of
            // the shared classes folder.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path f = out.resolve(e.getName()).normalize();
            // After normalize, any entry that would land outside out is skipped, for example one
            // named ../x.class.
            if (!f.startsWith(out)) continue;
            Files.createDirectories(f.getParent());
            // A later jar replaces a same-named file that an earlier jar wrote.
            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * This matches the line that opens a nested class, such as "public static final class string
     * {", and group 1 is the resource type.
     */
    static final Pattern R_CLASS = Pattern.compile("class (\\w+) \\{");
    /**
     * This matches int constants written in hex or in decimal, capturing the field name and its
     * value.
     */
    static final Pattern R_FIELD = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");

    /** type/name to hex id, from every R class in the tree. */
    static Map<String, String> readRIds(Path src) throws IOException {
        Map<String, String> ids = new HashMap<>();
        List<Path> rs;
        try (Stream<Path> s = Files.walk(src)) {
            rs = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path r : rs) {
            String type = null;
            for (String line : Files.readAllLines(r)) {
                Matcher c = R_CLASS.matcher(line);
                // The outer class R is ignored. The type found last stays in effect until the next
                // nested class line.
                if (c.find() && !c.group(1).equals("R")) type = c.group(1);
                Matcher f = R_FIELD.matcher(line);
                // Fields before the first nested class have no type and are skipped.
                if (type != null && f.find()) {
                    // R field names use underscores where style names have dots, so Theme_Pulse
                    // becomes Theme.Pulse, matching the keys that definedResources builds.
                    String name = type.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
                    // The value is normalised to eight lower-case hex digits. Decimal 2130706433
                    // and hex 0x7F000001 both become 0x7f000001.
                    String id = String.format("0x%08x", Long.decode(f.group(2)));
                    String old = ids.put(type + "/" + name, id);
                    // The same resource may appear in several R files with the same id. Only
                    // differing ids stop the build.
                    if (old != null && !old.equals(id)) throw new IllegalStateException(type + "/" + name + " has two ids");
                }
            }
        }
        return ids;
    }

    /**
     * Captures the tag and the first name attribute that follows it. Items, ids and attrs are not
     * collected.
     */
    static final Pattern RES_VALUE = Pattern.compile("<(string|plurals|bool|color|dimen|integer|style|array|string-array)\\s+name=\"([^\"]+)\"");

    /** type/name of every resource that src/main/res defines. */
    static Set<String> definedResources(Path res) throws IOException {
        Set<String> names = new TreeSet<>();
        // Without a res folder the set is empty, and public.xml pins nothing.
        if (!Files.isDirectory(res)) return names;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            // Qualifiers after the first hyphen are dropped: values-de gives values, and
            // drawable-hdpi gives drawable.
            String type = dir.split("-")[0];
            String file = f.getFileName().toString();
            if (type.equals("values")) {
                Matcher m = RES_VALUE.matcher(Files.readString(f));
                while (m.find()) {
                    String t = m.group(1).equals("string-array") ? "array" : m.group(1);
                    names.add(t + "/" + m.group(2));
                }
            } else {
                // Any other file is keyed by folder type and the file name up to its first dot.
                // layout/main.xml gives layout/main, and drawable/a.9.png gives drawable/a.
                names.add(type + "/" + file.substring(0, file.indexOf('.')));
            }
        }
        return names;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every child before its parent, so each folder is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
