/*
 * Bridges a coroutine's outcome into a CompletableFuture. When the coroutine ends normally its
 * value completes the future, and when it fails the throwable completes the future exceptionally.
 * As a BiFunction it can also be registered as a callback that receives a result and a throwable;
 * apply forwards that pair to K1 and returns Unit.
 */
package kotlinx.coroutines.future;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import kotlin.Unit;

import kotlinx.coroutines.k2_2;

final class c_2<T> extends kotlinx.coroutines.a_2<T> implements BiFunction {

    @NonNull
    private final CompletableFuture<T> D;

    public c_2(@NonNull kotlin.coroutines.CoroutineContext context, @NonNull CompletableFuture<T> completableFuture) {
        super(context, true, true);
        this.D = completableFuture;
    }

    @Override
    protected void H1(@NonNull Throwable th, boolean z) {
        // A failure completes the future exceptionally with the same throwable; the boolean is not
        // consulted.
        this.D.completeExceptionally(th);
    }

    @Override
    protected void I1(T t) {
        this.D.complete(t);
    }

    public void K1(@Nullable T result, @Nullable Throwable exception) {
        k2_2.a_2.b(this, null, 1, null);
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        K1((T) obj, (Throwable) obj2);
        // The BiFunction's return value carries nothing, so Unit.INSTANCE is returned.
        return Unit.INSTANCE;
    }
}
