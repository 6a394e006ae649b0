/*
 * File filter that accepts only directories whose name is not the excluded name.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.Charset;

public final class DirectoryFilter implements FileFilter {
    public final String excludedName;

    public DirectoryFilter(String excludedName) {
        this.excludedName = excludedName;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        Charset charset = CrashlyticsReportPersistence.g_2;
        // Plain files are rejected whatever their name; the name match is exact and
        // case-sensitive, so "Abc" passes when "abc" is excluded.
        return file.isDirectory() && !file.getName().equals(this.excludedName);
    }
}
