package kotlinx.coroutines.tasks;

import java.util.concurrent.Executor;

import v3.NonNull2;

final class a_2 implements Executor {

    @NonNull2
    public static final a_2 l = new a_2();

    private a_2() {
    }

    @Override
    public void execute(@NonNull2 Runnable command) {
        command.run();
    }
}
