package app.util.iteration;

/**
 * One step of Iterate.iterateLimited: turns an input into a result, or throws.
 */
public interface Transformer<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput input) throws TException;
}
