package com.zenravel.client.android.mobyk.activity;

/**
 * Waits for the answer to a run-time permission request, known by its request code.
 */
public abstract class RequestPermissionListener {

    /**
     * The field is 0 until setWaitingRequestCode is called. One listener waits for one code at a
     * time.
     */
    private int waitingRequestCode;

    public void setWaitingRequestCode(int waitingRequestCode) {
        this.waitingRequestCode = waitingRequestCode;
    }

    public int getWaitingRequestCode() {
        return waitingRequestCode;
    }

    public abstract void receiveResult(boolean granted);
}
