/*
 * Static one-call wrappers for the View outline shadow colors and for the Notification builder's
 * semantic action and person methods, all of which need a recent API level.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.view.View;

public final class ApiCompatHelper {
    public static void setSpotShadowColor(int i, View view) {
        view.setOutlineSpotShadowColor(i);
    }

    public static void setAmbientShadowColor(int i, View view) {
        view.setOutlineAmbientShadowColor(i);
    }

    /**
     * The int is one of the Notification.Action SEMANTIC_ACTION_* constants.
     */
    public static void setSemanticAction(Notification.Action.Builder builder, int i) {
        builder.setSemanticAction(i);
    }

    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }
}
