/*
 * An immutable record of one download segment's saved progress for a task: where its range starts,
 * its offset, and how many bytes it has already received. It also carries column names for storing
 * these values.
 */
package com.obmelin.download;

public class TaskConfigInfo {

    /**
     * Each column name matches one field, and rows are tied to their task through TASK_KEY.
     */
    public interface Columns {
        String TASK_KEY = "TASK_KEY";
        String START_POS = "START_POS";
        String OFFSET = "OFFSET";
        String CUR_DOWN_LEN = "CUR_DOWN_LEN";
    }

    private String taskKey;
    private long startPos;
    private long offset;
    private long curDownLen;

    public TaskConfigInfo(String taskKey, long startPos, long offset, long curDownLen) {
        this.taskKey = taskKey;
        this.startPos = startPos;
        this.offset = offset;
        this.curDownLen = curDownLen;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getOffset() {
        return offset;
    }

    public long getCurDownLen() {
        return curDownLen;
    }
}
