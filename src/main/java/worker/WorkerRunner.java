/*
 * Contract for running a Task and returning its typed result, annotated for use on worker threads.
 */
package worker;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface WorkerRunner {

    public interface Task<T> {
        T execute();
    }

    <T> T runBlocking(Task<T> task);
}
