/*
 * Tags a firmware update call as the start, middle or end step.
 */
package com.newland.mtype.module.common.personalization;

public enum UpdateStage {
    START,
    UPDATING,
    END,
}
