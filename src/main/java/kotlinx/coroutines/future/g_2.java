/*
 * Resumes a suspended continuation with the outcome of a callback that receives a result and a
 * throwable. When the throwable is null, the value is passed through a1_2.b. Otherwise the
 * throwable, unwrapped from a CompletionException that has a cause, goes through b1_2.a and then
 * a1_2.b. The continuation is resumed with the result in both cases. Because cont is volatile and
 * a null continuation makes the callback return at once, setting cont to null detaches this
 * callback.
 */
package kotlinx.coroutines.future;

import androidx.annotation.Nullable;

import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;

import kotlin.Unit;
import kotlin.a1_2;
import kotlin.b1_2;

final class g_2<T> implements BiFunction {

    @e2.PublicField
    @Nullable
    public volatile kotlin.coroutines.Continuation<? super T> cont;

    public g_2(@Nullable kotlin.coroutines.Continuation<? super T> continuation) {
        this.cont = continuation;
    }

    public void a(@Nullable T result, @Nullable Throwable exception) {
        Object outcome;
        CompletionException completionException;
        // The volatile field is read once, so the null check and the resume use the same
        // continuation.
        kotlin.coroutines.Continuation<? super T> continuation = this.cont;
        if (continuation == null) {
            return;
        }
        if (exception == null) {
            a1_2.a_2 companion = a1_2.B;
            outcome = a1_2.b(result);
        } else {
            if (exception instanceof CompletionException) {
                completionException = (CompletionException) exception;
            } else {
                completionException = null;
            }
            // unwrap the cause of a CompletionException
            if (completionException != null) {
                Throwable cause = completionException.getCause();
                // A CompletionException without a cause is passed on as is. For example, a
                // CompletionException wrapping an IOException resumes with the IOException itself.
                if (cause != null) {
                    exception = cause;
                }
            }
            a1_2.a_2 companion2 = a1_2.B;
            outcome = a1_2.b(b1_2.a(exception));
        }
        continuation.resumeWith(outcome);
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        a((T) obj, (Throwable) obj2);
        return Unit.INSTANCE;
    }
}
