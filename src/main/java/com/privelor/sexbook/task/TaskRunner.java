package com.privelor.sexbook.task;

public interface TaskRunner {

    /**
     * Executes the task with the given arguments.
     */
    Object execute(Object... args);

}
