/*
 * Outcome codes for a personalization command: success, or a parameter, execution or
 * command-sequence error.
 */
package com.newland.mtype.module.common.personalization;

public enum PersonalizationStatus {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 参数错误
     */
    PARAMETER_ERROR,
    /**
     * 命令执行失败
     */
    COMMAND_FAILS,
    /**
     * 非法的命令序列
     */
    ILLEGAL_COMMAND_SEQUENCE;
}
