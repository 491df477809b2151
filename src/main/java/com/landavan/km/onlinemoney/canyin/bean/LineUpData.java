/*
 * Mutable serializable holder for a merchant's queue-calling settings: a long id and two int digit
 * counts, one for the call number and one for the table number. Values pass only through the plain
 * accessors, toString prints all three, and no declared serialVersionUID means any field change
 * alters the serialized form.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 功能:叫号实体
 *
 *
 */

public class LineUpData implements Serializable {
    private long id;//商家编号
    private int lineupRule;//叫号规则位数
    private int lineupTableNum;//桌号位数

    public long getId() {
        return id;
    }

    public int getLineupRule() {
        return lineupRule;
    }

    public int getLineupTableNum() {
        return lineupTableNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLineupRule(int lineupRule) {
        this.lineupRule = lineupRule;
    }

    public void setLineupTableNum(int lineupTableNum) {
        this.lineupTableNum = lineupTableNum;
    }

    @Override
    public String toString() {
        return "LineUpData:[id=" + id + ",lineupRule=" + lineupRule + ",lineupTableNum=" + lineupTableNum + "]";
    }
}
