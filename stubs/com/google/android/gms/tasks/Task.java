// Stand-in for Google Play services' Task, already complete: a result or a failure.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception failure;

    /**
     * Builds an already complete task directly, unlike Play services' Task, which is abstract.
     */
    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Throws the failure as the given type when it is one; any other failure as unchecked. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (failure != null) {
            if (exceptionType.isInstance(failure)) throw exceptionType.cast(failure);
            throw new RuntimeException(failure);
        }
        return result;
    }
}
