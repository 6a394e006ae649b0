/*
 * Continuation that copies the outcome of a finished task into the task completion source captured
 * at construction. Both type branches run the same steps.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class TaskContinuation implements Continuation {
    public final int type;
    public final TaskCompletionSource completionSource;

    public TaskContinuation(int type, TaskCompletionSource taskCompletionSource) {
        this.type = type;
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final Object then(Task task) {
        switch (this.type) {
            default: {
                TaskCompletionSource taskCompletionSource = this.completionSource;
                ExecutorService executorService = Utils.a;
                // When task.r() is true, task.n() goes to the source's d. Otherwise task.m() goes
                // to its c, and requireNonNull throws NullPointerException if m() returns null.
                if (task.r()) {
                    taskCompletionSource.d(task.n());
                    break;
                }
                Exception exception = Objects.requireNonNull(task.m());
                taskCompletionSource.c(exception);
                break;
            }
            case 0: {
                TaskCompletionSource taskCompletionSource = this.completionSource;
                ExecutorService executorService = Utils.a;
                if (task.r()) {
                    taskCompletionSource.d(task.n());
                    break;
                }
                Exception exception = Objects.requireNonNull(task.m());
                taskCompletionSource.c(exception);
            }
        }
        // The return value is always null, so a task chained through this continuation carries a
        // null result.
        return null;
    }
}
