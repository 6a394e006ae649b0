/*
 * Runnable that hands the stored string to a static JBridge method chosen by type: n for 0, y for
 * any other value.
 */
package unnamed;

import in.dortarix.hypersdk.core.JBridge;

public final class JBridgeTask implements Runnable {
    public final int type;
    public final JBridge bridge;
    public final String value;

    /**
     * Bridge and value are captured at construction, so the call runs later on whichever thread
     * executes this task.
     */
    public JBridgeTask(JBridge jBridge, String value, int type) {
        this.type = type;
        this.bridge = jBridge;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        String str = this.value;
        JBridge jBridge = this.bridge;
        switch (i) {
            case 0:
                JBridge.n(jBridge, str);
                return;
            default:
                JBridge.y(jBridge, str);
                return;
        }
    }
}
