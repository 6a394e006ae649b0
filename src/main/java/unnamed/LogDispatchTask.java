/*
 * Runnable that passes a stored JSONObject to a static method chosen by type: LogPusher.a for 0,
 * LogPusher.e for 1, LogSessioniser.f for any other value.
 */
package unnamed;

import in.dortarix.hypersdk.analytics.LogPusher;
import in.dortarix.hypersdk.analytics.LogSessioniser;

import org.json.JSONObject;

public final class LogDispatchTask implements Runnable {
    public final int type;
    public final JSONObject payload;

    /**
     * The payload is kept by reference, so changes made to it before run executes are seen by the
     * chosen method.
     */
    public LogDispatchTask(JSONObject payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        JSONObject jSONObject = this.payload;
        switch (i) {
            case 0:
                LogPusher.a(jSONObject);
                return;
            case 1:
                LogPusher.e(jSONObject);
                return;
            default:
                LogSessioniser.f(jSONObject);
                return;
        }
    }
}
