/*
 * Holds the outcome of one firmware update call: the stage, the status and the response bytes.
 */
package com.newland.mtype.module.common.personalization;

public class PersonalizationResult {

    private UpdateStage stage;
    private PersonalizationStatus status;
    private byte[] data;

    /**
     * All three values are stored as given; none is checked for null, and the array is kept by
     * reference.
     */
    public PersonalizationResult(UpdateStage stage,
                                 PersonalizationStatus status, byte[] data) {
        super();
        this.stage = stage;
        this.status = status;
        this.data = data;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public PersonalizationStatus getStatus() {
        return status;
    }

}
