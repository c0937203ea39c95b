package app.util.iteration;

/**
 * Gives the next input of Iterate.iterateLimited from the last input and its result; null stops.
 */
public interface Combiner<TInput, TResult> {
    TInput combine(TInput input, TResult result);
}
