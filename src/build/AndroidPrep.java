/*
 * Unpacks the AAR dependencies and prepares their classes and resources for the build. main reads
 * key=value arguments and walks the main scope, then the test scope. Each AAR is unzipped under
 * target/aar-unpacked/<name>, and the .class entries of its jars are copied into that scope's
 * class folder. Each main-scope AAR that has res is compiled to a .flata, and its manifest package
 * is collected. The app's own resources are compiled last, and one aapt2 link then takes every
 * .flata in the order it was added.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources: unpacks the AARs that maven-dependency-plugin
 * copied to target/aar/{main,test}, puts their classes in target/classes (test AARs in target/test-classes),
 * and compiles and links all resources with aapt2 into target/aapt/resources.ap_, writing R.java with final
 * ids for the app package, for res.R and for every AAR package.
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        // Each argument is split at its first '=', so "target=/x/target" gives key "target" and
        // value "/x/target", and a value may itself contain '='. An argument without '=' throws,
        // and a repeated key keeps its last value.
        for (String s : args) options.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        Path target = Paths.get(options.get("target"));
        Path work = target.resolve("aar-unpacked");
        List<String> flats = new ArrayList<>();
        // The TreeSet keeps the package names sorted and without duplicates, so the
        // --extra-packages list is stable between builds; "res" is always in it.
        Set<String> packages = new TreeSet<>();
        packages.add("res");
        Files.createDirectories(target.resolve("aapt"));
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            // A scope with no copied AARs is skipped.
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
            // Sorting fixes the unpack order, and that order decides which copy wins when two jars
            // carry the same class path, since later copies replace earlier ones.
            Collections.sort(aars);
            for (Path aar : aars) {
                // Every ".aar" in the name is removed, so "core-1.2.aar" becomes "core-1.2".
                String name = aar.getFileName().toString().replace(".aar", "");
                Path out = work.resolve(name);
                unzip(aar, out);
                List<Path> jars = new ArrayList<>();
                // classes.jar is copied before the libs jars, so a libs class at the same path
                // replaces it.
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
                }
                for (Path jar : jars) unzipClasses(jar, classes);
                // Only main-scope AARs add resources and packages; test AARs add classes only.
                if (scope.equals("main") && Files.isDirectory(out.resolve("res"))) {
                    Path flat = target.resolve("aapt").resolve(name + ".flata");
                    run("aapt2", "compile", "--dir", out.resolve("res").toString(), "-o", flat.toString());
                    flats.add(flat.toString());
                    // An AAR that has res but no AndroidManifest.xml makes this read throw and
                    // stops the build.
                    String manifest = new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8");
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    // The first package attribute found is used; a manifest without one adds
                    // nothing.
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path appFlat = target.resolve("aapt").resolve("app.flata");
        run("aapt2", "compile", "--dir", "src/main/res", "-o", appFlat.toString());
        flats.add(appFlat.toString());
        List<String> link = new ArrayList<>(Arrays.asList("aapt2", "link", "-o", target.resolve("aapt/resources.ap_").toString(),
                "--manifest", "src/main/AndroidManifest.xml", "-I", options.get("framework"), "--auto-add-overlay",
                "--java", target.resolve("generated-sources/aapt").toString(),
                "--extra-packages", String.join(":", packages)));
        // The -R inputs follow the order the flats were added, with the sorted AARs first and the
        // app last, so later inputs overlay earlier ones.
        for (String f : flats) { link.add("-R"); link.add(f); }
        run(link.toArray(new String[0]));
    }

    /**
     * aapt2's output goes to the build log, and any non-zero exit stops the build with the full
     * command line in the message.
     */
    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = out.resolve(e.getName()).normalize();
                // An entry whose name resolves outside out, for example one starting with "../",
                // is skipped.
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Parent folders are created here too, because a zip need not hold an entry for
                // each folder.
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Only class files are taken, so other jar entries such as META-INF are left out
                // of the class folder.
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
