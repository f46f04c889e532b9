/*
 * Carries a job's outcome from its worker run to onComplete as a Bundle of extra values plus a
 * result code. The tasks here treat 0 as success.
 */
package com.dalrifen.xiangjia.task;

import android.os.Bundle;

/**
 * @ClassName: JobResult.java
 * @Description: Job result bean class.
 */
public class JobResult {
    private Bundle data;
    /**
     * Boxed, so it stays null until set. Callers that compare it with an int unbox it.
     */
    private Integer resultCode;

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }
}
