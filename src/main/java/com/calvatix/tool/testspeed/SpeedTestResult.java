package com.calvatix.tool.testspeed;

import java.io.Serializable;

/**
 * Serializable holder for one speed measurement. Every field stays 0 or null until it is set.
 * isFinished has no accessor and is read and written directly.
 */
public class SpeedTestResult implements Serializable {

    /**
     * Changing this id makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7646740281598819749L;
    private long costTime;
    private long readingSize;
    private int responseCode;
    private long speed;
    private Throwable throwable;
    public boolean isFinished;

    /**
     * @return the costTime
     */
    public long getCostTime() {
        return costTime;
    }
    /**
     * @return the readingSize
     */
    public long getReadingSize() {
        return readingSize;
    }
    /**
     * @return the responseCode
     */
    public int getResponseCode() {
        return responseCode;
    }
    /**
     * @return the speed
     */
    public long getSpeed() {
        return speed;
    }
    /**
     * @return the throwable
     */
    public Throwable getThrowable() {
        return throwable;
    }
    /**
     * @param costTime
     *            the costTime to set
     */
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setReadingSize(long readingSize) {
        this.readingSize = readingSize;
    }
    /**
     * @param responseCode
     *            the responseCode to set
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
    /**
     * @param speed
     *            the speed to set
     */
    public void setSpeed(long speed) {
        this.speed = speed;
    }
    /**
     * @param throwable
     *            the throwable to set
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
