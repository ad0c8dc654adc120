/*
 * Runs a task and turns any Exception it throws into a failure event posted on the configured
 * EventBus, building the event reflectively with the exception as its only argument.
 */
package app.failure;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.util.HasExecutionScope;

public class ErrorReportingRunnable implements Runnable {


    public final FailureEventConfig config;
    public final FailureEventConfig.Task task;

    public ErrorReportingRunnable(FailureEventConfig config, FailureEventConfig.Task task) {

        this.config = config;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            Object failureEvent;
            try {
                failureEvent = config.failureConstructor.newInstance(e);
            } catch (Exception exception) {
                String tag = EventBus.TAG;
                // If the event constructor itself fails, the run ends with this RuntimeException
                // and no event reaches the bus.
                throw new RuntimeException("Could not create failure event", exception);
            }
            if (failureEvent instanceof HasExecutionScope) {
                ((HasExecutionScope) failureEvent).setExecutionScope(config.executionScope);
            }
            config.eventBus.post(failureEvent);
        }
    }
}
