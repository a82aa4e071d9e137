/*
 * Kinds of task; TaskService keeps one poll map per kind.
 */
package com.aa.sdk.task;

public enum TaskType {
    upload, download
}
