package kotlinx.coroutines.future;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import kotlin.Unit;

import kotlinx.coroutines.k2_2;

final class c_2<T> extends kotlinx.coroutines.a_2<T> implements BiFunction {

    @v3.NonNull2
    private final CompletableFuture<T> D;

    public c_2(@v3.NonNull2 kotlin.coroutines.CoroutineContext context, @v3.NonNull2 CompletableFuture<T> completableFuture) {
        super(context, true, true);
        this.D = completableFuture;
    }

    @Override
    protected void H1(@v3.NonNull2 Throwable th, boolean z) {
        this.D.completeExceptionally(th);
    }

    @Override
    protected void I1(T t) {
        this.D.complete(t);
    }

    public void K1(@v3.Nullable2 T result, @v3.Nullable2 Throwable exception) {
        k2_2.a_2.b(this, null, 1, null);
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        K1((T) obj, (Throwable) obj2);
        return Unit.INSTANCE;
    }
}
