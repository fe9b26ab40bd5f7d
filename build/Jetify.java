/*
 * Command-line tool that runs the Jetifier processor over library files given as input and output
 * path pairs, rewriting each input to its output path. It builds one processor from Jetifier's
 * default config, gathers the pairs, makes any missing output folders, and transforms all pairs in
 * a single call. It then prints how many libraries were changed out of those given.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** Jetifies support-library AARs/JARs into androidx ones: Jetify in1 out1 [in2 out2 ...] */
public class Jetify {
    public static void main(String[] args) {
        // Arguments must come in input/output pairs. No arguments or an odd count prints the usage
        // line and exits with status 2; for example, three arguments are rejected.
        if (args.length == 0 || args.length % 2 != 0) { System.err.println("usage: Jetify <in> <out> [...]"); System.exit(2); }
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false /*reversedMode*/, false /*rewritingSupportLib*/, true /*useFallbackIfTypeIsMissing*/,
                false /*allowAmbiguousPackages*/, false /*stripSignatures*/, null /*dataBindingVersion*/,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // A LinkedHashSet keeps the pairs in the order they were given on the command line.
        Set<FileMapping> files = new LinkedHashSet<>();
        for (int i = 0; i < args.length; i += 2) {
            File out = new File(args[i + 1]);
            // The output folder is made first so the processor can write there. A bare file name
            // has no parent folder and needs none.
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            files.add(new FileMapping(new File(args[i]), out));
        }
        // The copy flag makes every output path receive a file, even when its library needed no
        // change.
        TransformationResult r = p.transform2(files, true /*copyUnmodifiedLibsAlso*/, false /*skipLibsWithAndroidXReferences*/);
        System.out.println("jetified " + r.getNumberOfLibsModified() + " of " + files.size());
    }
}
