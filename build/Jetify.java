// Build tool: rewrites the old support-library class names in a pre-AndroidX AAR's classes to their AndroidX names
// (what the Android Gradle plugin's jetifier does), for the two libraries here that predate AndroidX.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * The first entry whose prefix matches wins, so the whole-class entries for ViewPager,
     * PagerAdapter, ExploreByTouchHelper and DrawerLayout must stay above the general v4/view and
     * v4/widget prefixes.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/accessibility/", "androidx/core/view/accessibility/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/ExploreByTouchHelper", "androidx/customview/widget/ExploreByTouchHelper"},
        {"android/support/v4/widget/DrawerLayout", "androidx/drawerlayout/widget/DrawerLayout"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // For example android/support/v4/view/ViewPager$OnPageChangeListener matches the
                // ViewPager entry and becomes
                // androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
                // android/support/v4/view/ViewCompat falls through to
                // androidx/core/view/ViewCompat; a name matching no prefix comes back unchanged.
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                return name;
            }
        };
        // args[0] is the zip that is read and args[1] the folder each entry is written under, at
        // the entry's own relative path; only .class entries are rewritten, and every other file
        // is copied byte for byte.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0, ASM computes no frames or stack sizes; the ones read from the
                    // class are written back as they were.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0);
                    bytes = w.toByteArray();
                }
                Path out = Paths.get(args[1], e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }
}
