/*
 * Runs a step function repeatedly, passing each input and result through a combiner to form the
 * next input, and returns the last step result.
 */
package app.util.iteration;

public final class Iterate {

    private Iterate() {}

    public static <TInput, TResult, TException extends Throwable> TResult iterateLimited(
            int count,
            TInput initialValue,
            Transformer<TInput, TResult, TException> step,
            Combiner<TInput, TResult> combine
    ) throws TException {

        if (count < 1) {
            // 如果次数 < 1，只执行一次并返回
            return step.apply(initialValue);
        }

        TInput nextInput = initialValue;
        TResult lastResult;

        // 最多执行 count 次；combiner 返回 null 时提前终止
        do {
            lastResult = step.apply(nextInput);

            // 合并当前输入与结果，作为下一次迭代的输入
            nextInput = combine.combine(nextInput, lastResult);
        } while (nextInput != null && --count >= 1);

        // 返回最后一次执行结果
        return lastResult;
    }
}
