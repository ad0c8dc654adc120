/*
 * Holds the executor, EventBus, execution scope and failure-event constructor that
 * ErrorReportingRunnable reads when a task fails.
 */
package app.failure;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

public class FailureEventConfig {
    public final Executor executor;
    public final EventBus eventBus;
    public final Object executionScope;
    public final Constructor<?> failureConstructor;

    public FailureEventConfig(Executor executor, EventBus eventBus, Class<?> failureEventClass, Object executionScope, ErrorReportingRunnable errorReportingRunnable) {
        this.executor = executor;
        this.eventBus = eventBus;
        this.executionScope = executionScope;

        try {
            // getConstructor finds only a public constructor whose single parameter is declared as
            // Throwable, not a subclass such as Exception. A class without one fails here, when
            // the config is built, rather than later when a failure is reported.
            failureConstructor = failureEventClass.getConstructor(new Class[]{Throwable.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Failure event class must have a constructor with one parameter of type Throwable", e);
        }
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, which ErrorReportingRunnable catches.
     */
    public interface Task {
        void run() throws Exception;
    }
}
