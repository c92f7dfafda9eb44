/*
 * Prepares Android resources and classes with aapt v1. main compares a stamp of its inputs with
 * the one saved in res-work and returns early when they match. Otherwise it unpacks the aars,
 * rewrites the unpacked res folders in place, declares all referenced ids, builds the android stub
 * apk and runs one aapt link over the app and library folders. That link writes the app's R
 * sources under generated-sources/r and an R.txt into res-work. writeLibraryRClasses then reads
 * that R.txt to give each library package an R class with the app's values. The stamp is written
 * only after all of this succeeds.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's resource step (run by exec-maven-plugin in generate-sources):
 * unpacks each aar's classes into the output folders, rewrites the libraries' res/ for Debian's aapt (v1),
 * builds a small "android" package with the API 31+ names that framework-res lacks, links the app's resources
 * (resources.ap_ for Robolectric, R for the app packages) and writes one slim R class per library package.
 * Arguments: basedir, build dir, runtime aar list, test aar list, android-all jar.
 */
public class Res {
    /**
     * Read twice: dumped in androidStub to learn which names exist, and passed with -I to the app
     * link in main.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String APP_R_PACKAGE = "app.vpn.ui";
    /**
     * Colon separated, the form aapt's --extra-packages takes; writeLibraryRClasses splits it on
     * the same colon to skip these packages.
     */
    static final String EXTRA_R_PACKAGES = "ui.dialog:app.ads";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        Path work = build.resolve("res-work"), gen = build.resolve("generated-sources/r");
        List<Path> aars = readList(Paths.get(args[2]));
        List<Path> testAars = readList(Paths.get(args[3]));
        // An aar on both lists is dropped from the test list, so only its runtime handling
        // applies: classes into classes, res into the link.
        testAars.removeAll(aars);
        // The stamp text changes when either aar list changes or when anything under src/main/res
        // or the manifest gets a newer modification time. Example: "[a.aar]|[]|1700" becomes
        // "[a.aar]|[]|1800" after an edit. The contents of an aar at an unchanged path are not
        // part of it.
        String inputs = aars + "|" + testAars + "|" + newest(base.resolve("src/main/res"), base.resolve("src/main/AndroidManifest.xml"));
        Path stamp = work.resolve("stamp");
        // Besides a matching stamp, the classes/androidx folder must still exist, so a build
        // folder whose unpacked classes were removed is redone even with unchanged inputs.
        if (Files.exists(stamp) && Files.readString(stamp).equals(inputs) && Files.exists(build.resolve("classes/androidx"))) {
            return;
        }
        // Both folders are rebuilt from scratch, so rewritten resources and R files from aars no
        // longer listed do not survive. This also deletes the stamp, so a run that fails later is
        // redone next time.
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(work);
        // Test aars only contribute their classes.jar to test-classes; their resources are not
        // linked.
        for (Path aar : testAars) {
            unzipEntry(aar, "classes.jar", build.resolve("test-classes"));
        }
        List<Path> libRes = new ArrayList<>();
        Map<String, List<Path>> libSymbols = new LinkedHashMap<>();
        int n = 0;
        for (Path aar : aars) {
            // Numbered folders, in list order, keep aars with equal file names apart.
            Path dir = work.resolve("aar/" + (n++));
            unzip(aar, dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) {
                // Every aar's classes land in the same folder; an entry present in several aars is
                // overwritten by the later one.
                unzip(jar, build.resolve("classes"));
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                libRes.add(dir.resolve("res"));
            }
            // The package is the first package="..." in the manifest text. An aar without a
            // manifest makes readString throw. One without a package attribute or without R.txt
            // gets no R class.
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (pkg.find() && Files.exists(dir.resolve("R.txt"))) {
                // Several aars can share a package, so their R.txt files are collected under one
                // key and merged later.
                libSymbols.computeIfAbsent(pkg.group(1), k -> new ArrayList<>()).add(dir.resolve("R.txt"));
            }
        }
        // The rewrite runs before the id scan, so files split out of inline aapt:attr blocks are
        // scanned too.
        rewriteLibraryResources(libRes);
        Path ids = work.resolve("ids/res/values");
        Files.createDirectories(ids);
        List<Path> allRes = new ArrayList<>(libRes);
        allRes.add(0, base.resolve("src/main/res"));
        // The declarations go into a res folder of their own, passed to the link as the last -S.
        Files.writeString(ids.resolve("ids.xml"), idDeclarations(allRes));
        Path stub = androidStub(work.resolve("android-stub"), Paths.get(args[4]));

        // -m creates package folders under the -J output. --auto-add-overlay lets later -S folders
        // add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "--custom-package", APP_R_PACKAGE,
                "--extra-packages", EXTRA_R_PACKAGES, "-S", base.resolve("src/main/res").toString()));
        for (Path res : libRes) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // Both -I packages are named "android": framework-res supplies the old names, the stub
        // only those it lacks. --output-text-symbols puts R.txt into work, where
        // writeLibraryRClasses reads it.
        cmd.addAll(List.of("-S", work.resolve("ids/res").toString(), "-I", FRAMEWORK, "-I", stub.toString(),
                "-J", gen.toString(), "--output-text-symbols", work.toString(), "-F", build.resolve("resources.ap_").toString()));
        Files.createDirectories(gen);
        run(cmd);
        writeLibraryRClasses(gen, libSymbols, work.resolve("R.txt"));
        // The stamp is written last, so only a run that reached this point is skipped next time.
        Files.writeString(stamp, inputs);
    }

    /**
     * A missing file gives an empty list. Entries are split on the platform path separator, and
     * only those ending in .aar are kept, so an empty file gives no entries.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) {
            return out;
        }
        for (String p : Files.readString(file).trim().split(File.pathSeparator)) {
            if (p.endsWith(".aar")) {
                out.add(Paths.get(p));
            }
        }
        return out;
    }

    /**
     * Returns the largest modification time, in milliseconds, of every file and folder under the
     * roots, or 0 if none exist. Folders count too, so deleting a file still raises the result
     * through its folder's time.
     */
    static long newest(Path... roots) throws IOException {
        long max = 0;
        for (Path root : roots) {
            if (Files.exists(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) s::iterator) {
                        max = Math.max(max, Files.getLastModifiedTime(p).toMillis());
                    }
                }
            }
        }
        return max;
    }

    static void deleteTree(Path root) throws IOException {
        if (Files.exists(root)) {
            try (Stream<Path> s = Files.walk(root)) {
                // Reverse order puts a path after everything beneath it, e.g. a/b before a, so
                // each folder is empty when deleted.
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Folder entries are skipped because folders are created from each file's parent.
                // An entry whose normalized path falls outside the target is skipped as well.
                Path target = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !target.startsWith(to)) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A missing entry is a no-op. The entry is copied to a temporary jar first because unzip reads
     * from a path.
     */
    static void unzipEntry(Path aar, String name, Path to) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry(name);
            if (e == null) {
                return;
            }
            Path tmp = Files.createTempFile("classes", ".jar");
            try (InputStream in = zip.getInputStream(e)) {
                Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
            }
            unzip(tmp, to);
            Files.delete(tmp);
        }
    }

    /**
     * stderr is merged into stdout, and all output is read before waitFor so a full pipe cannot
     * stall the process. The output is printed only when the exit code is not zero.
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    /**
     * Every .xml file at any depth under the res folder: values, layouts, drawables and the rest.
     */
    static List<Path> xmlFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    /** The rewrites aapt v1 needs: id tags, macros, android: attr formats, fraction dimens, inline aapt:attr. */
    static void rewriteLibraryResources(List<Path> libRes) throws Exception {
        // The first pass collects macros from all libraries, so a macro can be used in a library
        // other than the one defining it. A later definition with the same name replaces an
        // earlier one.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
        for (Path res : libRes) {
            for (Path f : xmlFiles(res)) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        for (Path res : libRes) {
            for (Path f : xmlFiles(res)) {
                // Macro definitions are removed from each file, since aapt v1 does not accept
                // them.
                String s = Files.readString(f), t = macro.matcher(s).replaceAll("");
                // Up to five rounds resolve macros whose bodies name other macros. Example:
                // @macro/a to @macro/b to its value takes two rounds. An unknown name is left as
                // it stands, which keeps the loop going until the fifth round.
                for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    }
                    m.appendTail(sb);
                    t = sb.toString();
                }
                // id elements become item type="id". The format is dropped from android: attr
                // declarations whichever order format and name have. A dimen whose value is a
                // number with % or %p, such as 50% or -3.5%p, becomes a fraction item; a plain
                // number is left alone.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // Only changed files are written back.
                if (!t.equals(s)) {
                    Files.writeString(f, t);
                }
                // A plain text check decides whether the file needs the DOM split.
                if (t.contains(AAPT_NS)) {
                    splitInlineResources(f);
                }
            }
        }
    }

    /**
     * Moves the element inside each aapt:attr into a file of its own and replaces the block with
     * an attribute on its parent that references that file.
     */
    static void splitInlineResources(Path file) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(file.toFile());
        // Copied into a list because the live NodeList would shift as elements are removed.
        NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        List<Element> attrs = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            attrs.add((Element) list.item(i));
        }
        String baseName = file.getFileName().toString().replace(".xml", "");
        // The folder's leading lowercase word is dropped to keep its qualifiers, e.g.
        // drawable-night-v24 gives -night-v24, so the new file goes to animator-night-v24 or
        // drawable-night-v24.
        String qualifiers = file.getParent().getFileName().toString().replaceFirst("^[a-z]+", "");
        int n = 0;
        for (Element attr : attrs) {
            // An attr already detached from the document is skipped.
            if (attr.getParentNode() == null) {
                continue;
            }
            Element child = null;
            // The last element child is the one moved; text and comments are passed over.
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    child = (Element) c;
                }
            }
            String tag = child.getLocalName();
            // Example: objectAnimator goes to animator, pathInterpolator to interpolator, vector
            // to drawable.
            String folder = tag.equals("objectAnimator") || tag.equals("set") || tag.equals("animator") || tag.equals("propertyValuesHolder")
                    ? "animator" : tag.contains("nterpolator") ? "interpolator" : "drawable";
            // Names count up from 0 per file, e.g. icon__inline0. A nested split of that file
            // gives icon__inline0__inline0.
            String name = baseName + "__inline" + (n++);
            Document out = dbf.newDocumentBuilder().newDocument();
            Element root = (Element) out.importNode(child, true);
            // The prefixes are declared on the new root, so the standalone file binds android: and
            // aapt:.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:aapt", AAPT_NS);
            out.appendChild(root);
            // The new folder sits next to the original file's folder under the same res root.
            Path dir = file.getParent().getParent().resolve(folder + qualifiers);
            Files.createDirectories(dir);
            Path target = dir.resolve(name + ".xml");
            write(out, target);
            ((Element) attr.getParentNode()).setAttribute(attr.getAttribute("name"), "@" + folder + "/" + name);
            attr.getParentNode().removeChild(attr);
            // Nested aapt:attr blocks in the new file are split by the same method, recursively.
            if (Files.readString(target).contains("aapt:attr")) {
                splitInlineResources(target);
            }
        }
        // The original is written back once all of its blocks are replaced.
        write(doc, file);
    }

    static void write(Document doc, Path file) throws Exception {
        var tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream out = Files.newOutputStream(file)) {
            tf.transform(new DOMSource(doc), new StreamResult(out));
        }
    }

    /** Declares every id that any layout or value names, so references before the defining layout resolve. */
    static String idDeclarations(List<Path> allRes) throws IOException {
        // A TreeSet removes duplicates and sorts the names. For example, @+id/title and @id/title
        // give one entry. @android:id/ references do not match because something other than + sits
        // between @ and id.
        Set<String> names = new TreeSet<>();
        Pattern ref = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path res : allRes) {
            for (Path f : xmlFiles(res)) {
                Matcher m = ref.matcher(Files.readString(f));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<resources>\n");
        for (String name : names) {
            sb.append("<item type=\"id\" name=\"").append(name).append("\"/>\n");
        }
        return sb.append("</resources>\n").toString();
    }

    /** A package "android" holding, under their real API 35 ids, the names framework-res (API 29) lacks. */
    static Path androidStub(Path dir, Path androidAll) throws Exception {
        // Each resource line of the dump that matches " android:type/name:" is recorded as
        // type/name.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> known = new HashSet<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            Pattern name = Pattern.compile(" android:([a-z]+)/([A-Za-z0-9_.]+):");
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = name.matcher(line);
                if (m.find()) {
                    known.add(m.group(1) + "/" + m.group(2));
                }
            }
        }
        p.waitFor();
        StringBuilder pub = new StringBuilder("<resources>\n"), values = new StringBuilder("<resources>\n");
        // Only attr and color names are added: an attr without a format and a color with a fixed
        // placeholder value.
        Map<String, String> forms = Map.of("attr", "<attr name=\"%s\"/>", "color", "<color name=\"%s\">#ff000000</color>");
        // A null parent keeps the loader from resolving android.R through the running JVM's own
        // classes, so only the given jar is read.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            for (String type : forms.keySet()) {
                Field[] fields = loader.loadClass("android.R$" + type).getFields();
                Map<Integer, Integer> typeCodes = new HashMap<>();
                for (Field f : fields) {
                    // Counts fields per type byte, bits 16 to 23 of the id; 0x01010000 gives 0x01.
                    typeCodes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
                }
                // A few names sit in a second, staged type; aapt v1 takes one type code per type.
                int typeCode = Collections.max(typeCodes.entrySet(), Map.Entry.comparingByValue()).getKey();
                // A name is kept when it is a static int, absent from framework-res and in the
                // majority type.
                for (Field f : fields) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class && !known.contains(type + "/" + f.getName())
                            && ((f.getInt(null) >> 16) & 0xff) == typeCode) {
                        // The public entry pins the name to its id from the jar.
                        pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, f.getName(), f.getInt(null)));
                        values.append(String.format(forms.get(type), f.getName())).append('\n');
                    }
                }
            }
        }
        Path values0 = dir.resolve("res/values");
        Files.createDirectories(values0);
        Files.writeString(values0.resolve("public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(values0.resolve("values.xml"), values.append("</resources>\n").toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        Path apk = dir.resolve("android-stub.apk");
        // -x is aapt's option for extending, non-application resource ids, which the ids pinned in
        // public.xml need.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** One R class per library package: the names of its R.txt with the values the app's link gave them. */
    static void writeLibraryRClasses(Path gen, Map<String, List<Path>> libSymbols, Path appSymbols) throws IOException {
        // R.txt lines read "int type name value" or "int[] styleable name { ... }"; a limit of
        // four keeps the braced list whole. The key is type and name, e.g. "id title".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                values.put(f[1] + " " + f[2], line);
            }
        }
        // These packages already get R classes from the link itself through --custom-package and
        // --extra-packages.
        Set<String> own = new HashSet<>(Arrays.asList((APP_R_PACKAGE + ":" + EXTRA_R_PACKAGES).split(":")));
        for (Map.Entry<String, List<Path>> e : libSymbols.entrySet()) {
            if (own.contains(e.getKey())) {
                continue;
            }
            Map<String, Set<String>> byType = new TreeMap<>();
            for (Path rtxt : e.getValue()) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ", 4);
                    // Lines with fewer than four fields, and names missing from the app's R.txt,
                    // add no field.
                    String app = f.length == 4 ? values.get(f[1] + " " + f[2]) : null;
                    if (app != null) {
                        String[] v = app.split(" ", 4);
                        // The declaration is built from the app's line, so its value is the one
                        // the app link assigned.
                        String decl = v[0].equals("int[]")
                                ? "public static final int[] " + v[2] + " = " + v[3] + ";"
                                : "public static final int " + v[2] + " = " + v[3] + ";";
                        // A TreeSet drops a name that several R.txt files of one package share;
                        // the TreeMap sorts the nested classes by type.
                        byType.computeIfAbsent(v[1], k -> new TreeSet<>()).add(decl);
                    }
                }
            }
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue()) {
                    sb.append("    ").append(decl).append('\n');
                }
                sb.append("  }\n");
            }
            // The file path follows the package, e.g. a.b gives a/b/R.java.
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n").toString());
        }
    }
}
