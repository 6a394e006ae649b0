package butterknife.internal;

import butterknife.Unbinder;

/**
 * Stands for ButterKnife 8.0's runtime {@code butterknife.internal.ViewBinder}, the interface of
 * the tree's generated {@code X$$ViewBinder} classes (the served ButterKnife 10 runtime lacks it).
 */
public interface ViewBinder<T> {
  Unbinder bind(Finder finder, T target, Object source);
}
