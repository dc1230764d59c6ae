// Runs Jetifier over one jar (rxlifecycle2's components are built on the old support library).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;

public class Jetify {
    public static void main(String[] a) {
        // a[0] is the jar to read and a[1] the jar to write; fewer than two arguments throw
        // ArrayIndexOutOfBoundsException.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(java.util.Set.of(new FileMapping(new java.io.File(a[0]), new java.io.File(a[1]))), true, false);
    }
}
