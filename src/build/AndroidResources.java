/*
 * The Android resource step of the build, run by Maven (exec-maven-plugin, generate-sources) as
 * `java src/build/AndroidResources.java` from the project folder, after maven-dependency-plugin has
 * listed the resolved AARs in target/android/aars-main.txt and aars-test.txt. It
 * - unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 *   target/test-classes), as Maven puts no AAR on a class path;
 * - merges src/main/res and each AAR's res into target/android/res, the first definition winning,
 *   in the form Debian's aapt v1 takes (<id> written as <item type="id">, an attr's format kept once),
 *   and src/main/assets with the AARs' assets into target/android/assets;
 * - runs aapt against Debian's framework-res.apk: R for the app and every AAR package into
 *   target/generated-sources/aapt, the resource table into target/android/resources.ap_;
 * - writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
 */

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Both static sets are shared by every mergeRes call in one run and are never cleared, so
 * whichever res folder main merges first claims a name; main merges the app before any AAR for
 * that reason.
 */
public class AndroidResources {

    /**
     * Dropped from the --extra-packages list and written to Robolectric's config as the custom
     * package.
     */
    static final String APP_PACKAGE = "com.evletix.life.sfss";
    /**
     * Passed to aapt with -I, so references to framework resources resolve against it without
     * being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Root for the AAR lists, the merged res and assets, the unpacked AARs and resources.ap_.
     */
    static final File OUT = new File("target/android");

    /** Resources already defined, by folder, type and name; attrs by name alone. */
    static final Set<String> defined = new HashSet<>();
    /**
     * Attr names across all folders, filled both by top-level attrs and by defining attrs inside a
     * declare-styleable, so a second definition anywhere is dropped or stripped.
     */
    static final Set<String> attrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        List<File> main = aars("aars-main.txt");
        List<File> test = aars("aars-test.txt");
        // An AAR on both lists is unpacked once, into target/classes; File.equals compares paths,
        // so only an identical path is removed from the test list.
        test.removeAll(main);
        File res = new File(OUT, "res");
        File assets = new File(OUT, "assets");
        // Cleared first because copyNew and mergeRes keep a non-values file that already exists,
        // so stale files from an earlier run would otherwise win.
        deleteTree(res);
        deleteTree(assets);
        // The app goes first so its definitions win over every AAR's.
        mergeRes(new File("src/main/res"), res, "app");
        copyNew(new File("src/main/assets"), assets);

        // Keeps AAR order and drops repeats; the order carries into --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        for (File aar : main) {
            File dir = new File(OUT, "aar/" + aar.getName());
            // Each AAR gets its own folder named by its file, emptied before unzipping.
            deleteTree(dir);
            unzip(aar, dir);
            unpackClasses(dir, new File("target/classes"));
            // The tag is the file name without ".aar", with every non-word character made "_",
            // e.g. "core-1.0.aar" gives "core_1_0"; it prefixes the values files so two AARs'
            // values.xml do not overwrite each other.
            mergeRes(new File(dir, "res"), res, aar.getName().replace(".aar", "").replaceAll("\\W", "_"));
            copyNew(new File(dir, "assets"), assets);
            File manifest = new File(dir, "AndroidManifest.xml");
            // An AAR without a manifest adds no package and so gets no R class.
            if (manifest.exists()) {
                packages.add(parse(manifest).getDocumentElement().getAttribute("package"));
            }
        }
        // Test-only AARs contribute classes only; their res, assets and packages are not merged.
        for (File aar : test) {
            File dir = new File(OUT, "aar/" + aar.getName());
            deleteTree(dir);
            unzip(aar, dir);
            unpackClasses(dir, new File("target/test-classes"));
        }
        // Keeps the app package out of the extra packages.
        packages.remove(APP_PACKAGE);

        File gen = new File("target/generated-sources/aapt");
        gen.mkdirs();
        File apk = new File(OUT, "resources.ap_");
        // -f overwrites outputs, -m creates package folders under -J for R.java, -F writes the
        // resource table and -A adds the merged assets to it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml", "-S", res.getPath(),
                "-I", FRAMEWORK, "-J", gen.getPath(), "-F", apk.getPath(), "-A", assets.getPath()));
        // aapt takes the extra packages as one colon-separated value, e.g. "a.b:c.d", and writes
        // an R class for each with the same ids.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO shows aapt's output in the build log; a non-zero exit fails the build with the
        // full command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + cmd);
        }

        File config = new File("target/test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        String text = "android_merged_manifest=" + new File("src/main/AndroidManifest.xml").getAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.getAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n";
        // Backslashes are turned into slashes because a properties file treats a backslash as an
        // escape, which would corrupt Windows paths.
        Files.write(config.toPath(), text.replace("\\", "/").getBytes("UTF-8"));
    }

    /**
     * Reads one list written by maven-dependency-plugin, trims it and splits on the platform path
     * separator; empty pieces are skipped, so an empty file gives an empty list, while a missing
     * file throws.
     */
    static List<File> aars(String listName) throws IOException {
        List<File> list = new ArrayList<>();
        String text = new String(Files.readAllBytes(new File(OUT, listName).toPath()), "UTF-8").trim();
        for (String path : text.split(File.pathSeparator)) {
            if (!path.isEmpty()) {
                list.add(new File(path));
            }
        }
        return list;
    }

    /** classes.jar and libs/*.jar of an unpacked AAR, unzipped into a class folder. */
    static void unpackClasses(File aarDir, File classes) throws IOException {
        // Jars are unzipped into one folder in this order, so a later jar replaces a same-named
        // entry from an earlier one; a missing classes.jar and any non-jar file in libs are
        // skipped.
        List<File> jars = new ArrayList<>();
        jars.add(new File(aarDir, "classes.jar"));
        File[] libs = new File(aarDir, "libs").listFiles();
        if (libs != null) {
            jars.addAll(List.of(libs));
        }
        for (File jar : jars) {
            if (jar.getName().endsWith(".jar") && jar.exists()) {
                unzip(jar, classes);
            }
        }
    }

    /**
     * Values files are parsed, filtered by keepNew and written under a tag prefix; any other file
     * is copied only if its folder and name are not taken yet, so the first copy wins; a missing
     * source folder, or a plain file where a folder is expected, is skipped.
     */
    static void mergeRes(File from, File to, String tag) throws Exception {
        File[] dirs = from.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (dir.getName().startsWith("values")) {
                    Document doc = parse(file);
                    if (keepNew(doc, dir.getName())) {
                        // For example values/strings.xml from the app becomes
                        // values/app_strings.xml.
                        File target = new File(to, dir.getName() + "/" + tag + "_" + file.getName());
                        target.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(target)) {
                            // A default Transformer writes the pruned DOM back unchanged
                            // otherwise.
                            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
                        }
                    }
                } else {
                    File target = new File(to, dir.getName() + "/" + file.getName());
                    if (!target.exists()) {
                        target.getParentFile().mkdirs();
                        Files.copy(file.toPath(), target.toPath());
                    }
                }
            }
        }
    }

    /** Drops the values defined before, in the form aapt v1 takes; false if none is left. */
    static boolean keepNew(Document doc, String folder) {
        // The key is folder, type and name, e.g. "values-de:string:title", so the same string in
        // values and values-de is kept in both; types come from an item's type attribute, "array"
        // for any tag ending in array, "styleable" for declare-styleable, else the tag name.
        boolean any = false;
        Element root = doc.getDocumentElement();
        for (Node n = root.getFirstChild(), next; n != null; n = next) {
            // The next sibling is taken first because removeChild or replaceChild below detaches n
            // and would lose the walk.
            next = n.getNextSibling();
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName();
            String type = tag.equals("item") ? e.getAttribute("type")
                    : tag.endsWith("array") ? "array" : tag.equals("declare-styleable") ? "styleable" : tag;
            String name = e.getAttribute("name");
            boolean isNew = defined.add(folder + ":" + type + ":" + name);
            if (type.equals("attr")) {
                // attrs.add sits left of && so the name is always recorded; an attr is kept only
                // if new both by folder key and by name.
                isNew = attrs.add(name) && isNew;
            }
            if (!isNew) {
                root.removeChild(e);
                continue;
            }
            // An id is rewritten as an item with only its type and name, after the duplicate check
            // has keyed it as type "id".
            if (tag.equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", name);
                root.replaceChild(item, e);
            }
            if (tag.equals("declare-styleable")) {
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element && ((Element) c).getTagName().equals("attr")) {
                        Element attr = (Element) c;
                        // An attr with a format or with child elements defines it; a plain
                        // reference is left alone and not recorded.
                        boolean defines = attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0;
                        if (defines && !attrs.add(attr.getAttribute("name"))) {
                            // A later definition of an already known attr is reduced to a bare
                            // reference, e.g. <attr name="x" format="color"/> becomes <attr
                            // name="x"/>.
                            attr.removeAttribute("format");
                            while (attr.getFirstChild() != null) {
                                attr.removeChild(attr.getFirstChild());
                            }
                        }
                    }
                }
            }
            // Set for any element kept, so a file whose elements were all dropped returns false
            // and is not written.
            any = true;
        }
        return any;
    }

    static Document parse(File file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace-aware, so prefixed attributes keep their namespace when the document is
        // written back.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file);
    }

    /** Copies the files of a folder tree that the target does not hold yet. */
    static void copyNew(File from, File to) throws IOException {
        // Recurses into folders; a file already in the target is kept, and a target folder is
        // created only when a file is copied into it, so empty folders are not made.
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copyNew(file, target);
            } else if (!target.exists()) {
                to.mkdirs();
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    static void unzip(File zip, File to) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements();) {
                ZipEntry entry = en.nextElement();
                File target = new File(to, entry.getName());
                // An entry whose normalized path would fall outside the target folder, such as
                // "../x", is skipped.
                if (!target.toPath().normalize().startsWith(to.toPath().normalize())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = z.getInputStream(entry)) {
                        // Existing files are replaced, which gives later jars precedence in
                        // unpackClasses.
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void deleteTree(File f) {
        // Children go first because File.delete cannot remove a non-empty folder; a missing path
        // gives null here and a false delete that is ignored.
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
