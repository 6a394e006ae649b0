/*
 * Looks up views by id in a View, Activity or Dialog, chosen by enum constant; the required and
 * typed lookups build on findOptionalView, and failures throw IllegalStateException naming the id
 * and the binding target.
 */
package butterknife.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Stands for ButterKnife 8.0's runtime {@code butterknife.internal.Finder} (not in the served
 * ButterKnife 10 runtime), which the tree's generated {@code X$$ViewBinder} classes call. A binder
 * is reached through a small {@code X_ViewBinding} that ButterKnife 10's {@code bind} finds.
 */
public enum Finder {
  VIEW {
    @Override public View findOptionalView(Object source, int id) { return ((View) source).findViewById(id); }
    @Override public Context getContext(Object source) { return ((View) source).getContext(); }
  },
  ACTIVITY {
    @Override public View findOptionalView(Object source, int id) { return ((Activity) source).findViewById(id); }
    @Override public Context getContext(Object source) { return (Activity) source; }
  },
  DIALOG {
    @Override public View findOptionalView(Object source, int id) { return ((Dialog) source).findViewById(id); }
    @Override public Context getContext(Object source) { return ((Dialog) source).getContext(); }
  };

  public abstract View findOptionalView(Object source, int id);

  public abstract Context getContext(Object source);

  public <T> T findOptionalViewAsType(Object source, int id, String who, Class<T> cls) {
    return castView(findOptionalView(source, id), id, who, cls);
  }

  public View findRequiredView(Object source, int id, String who) {
    View view = findOptionalView(source, id);
    if (view != null) return view;
    String name = id == View.NO_ID ? "<unknown>" : getContext(source).getResources().getResourceEntryName(id);
    throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
        + " was not found. If this view is optional add '@Nullable' annotation.");
  }

  public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> cls) {
    return castView(findRequiredView(source, id, who), id, who, cls);
  }

  public <T> T castView(View view, int id, String who, Class<T> cls) {
    try {
      return cls.cast(view);
    } catch (ClassCastException e) {
      throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type.", e);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T castView(View view, int id, String who) {
    try {
      return (T) view;
    } catch (ClassCastException e) {
      throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type.", e);
    }
  }
}
