/*
 * Filename filter that accepts entries whose names start with ".ae"; the match is case-sensitive
 * and the directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class DotAeFileFilter implements FilenameFilter {
    public DotAeFileFilter() {
    }

    @Override
    public boolean accept(final File file, final String name) {
        return name.startsWith(".ae");
    }
}
