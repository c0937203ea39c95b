/*
 * Executor that runs each command at once on the calling thread; l is its one shared instance.
 */
package kotlinx.coroutines.tasks;

import java.util.concurrent.Executor;

import androidx.annotation.NonNull;

final class a_2 implements Executor {

    @NonNull
    public static final a_2 l = new a_2();

    private a_2() {
    }

    @Override
    public void execute(@NonNull Runnable command) {
        command.run();
    }
}
