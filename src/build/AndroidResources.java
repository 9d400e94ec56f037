// Build step, not part of the app: jetifies OneSignal's AAR, unpacks every AAR (its classes into target/classes,
// its res/ for aapt), runs Debian's aapt to make R and the resource package, and tells Robolectric where they are.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidResources {

    /**
     * args[0] is the build's target directory, which must contain an aars folder. The manifest and
     * res paths are relative, so this must run from the project root.
     */
    public static void main(String[] args) throws Exception {
        File target = new File(args[0]);
        File aars = new File(target, "aars");
        File generated = new File(target, "generated-sources/r");
        generated.mkdirs();
        // The app's own res is the first -S, and aapt gives earlier -S directories precedence.
        // --auto-add-overlay lets the library res added below contribute resources the app lacks,
        // and -m writes R under package folders in generated.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", generated.getPath(), "-F", target + "/resources.ap_"));
        // Colon-separated library package names for --extra-packages, so aapt also writes an R
        // class in each library's package with the merged ids.
        StringJoiner packages = new StringJoiner(":");
        for (File aar : aars.listFiles((dir, name) -> name.endsWith(".aar"))) {
            // Named after the archive without its extension: for example, lib-1.0.aar unpacks to
            // target/unpacked/lib-1.0.
            File dir = new File(target, "unpacked/" + aar.getName().replace(".aar", ""));
            if (aar.getName().startsWith("OneSignal-")) {
                File jetified = new File(target, "jetified-" + aar.getName());
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                        false, false, null).transform(Collections.singleton(new FileMapping(aar, jetified)), true);
                // From here on the jetified copy, not the original, is unpacked.
                aar = jetified;
            }
            unzip(aar, dir);
            // Library classes are merged into target/classes so the tests' classpath has them; an
            // entry with the same name from a later archive overwrites an earlier one.
            File classes = new File(dir, "classes.jar");
            if (classes.exists()) {
                unzip(classes, new File(target, "classes"));
            }
            // Only archives that contain res are added as extra -S directories, after the app's.
            if (new File(dir, "res").isDirectory()) {
                aapt.add("-S");
                aapt.add(dir + "/res");
            }
            // The package name is taken from the first package="..." match in the manifest text;
            // without a match nothing is added. A missing manifest makes readString throw.
            Matcher manifest = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(new File(dir, "AndroidManifest.xml").toPath()));
            if (manifest.find()) {
                packages.add(manifest.group(1));
            }
        }
        aapt.add("--extra-packages");
        aapt.add(packages.toString());
        // inheritIO shows aapt's output in the build log; a non-zero exit stops the build before
        // the config below is written.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // Written under test-classes so it is on the test classpath. It uses absolute paths so the
        // result does not depend on the tests' working directory, and the custom package names the
        // R class to use.
        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "android_resource_apk=" + target.getAbsolutePath() + "/resources.ap_\n"
                + "android_merged_manifest=" + new File("src/main/AndroidManifest.xml").getAbsolutePath() + "\n"
                + "android_custom_package=com.teldalio.clonappmessenger\n");
    }

    /**
     * Copies each file entry to into/<entry name>, creating parent folders as needed, so directory
     * entries can be skipped. REPLACE_EXISTING lets reruns and overlapping archives overwrite
     * earlier files.
     */
    private static void unzip(File zip, File into) throws Exception {
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                Path out = into.toPath().resolve(entry.getName());
                if (entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
