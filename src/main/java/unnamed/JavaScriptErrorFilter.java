/*
 * Bugsnag before-notify hook that lets a report through only when its exception is a
 * JavaScriptException; returning false drops every other report.
 */
package unnamed;

import com.bugsnag.android.BeforeNotify;
import com.bugsnag.android.JavaScriptException;

public final class JavaScriptErrorFilter implements BeforeNotify {
    @Override // com.bugsnag.android.BeforeNotify
    public final boolean run(com.bugsnag.android.Error error) {
        return error.getException() instanceof JavaScriptException;
    }
}
