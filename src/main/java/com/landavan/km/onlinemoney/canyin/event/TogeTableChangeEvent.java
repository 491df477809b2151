/*
 * Carries an int change type with either a ChangetableModel or a list of TogetableModel; the
 * constructor picks which, and the other getter returns null.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.ChangetableModel;
import com.landavan.km.onlinemoney.canyin.bean.TogetableModel;

import java.util.List;

public class TogeTableChangeEvent {
    private ChangetableModel mChangetableModel;
    /**
     * Stores the caller's list reference, so later changes the caller makes show through
     * getChangeTogeList.
     */
    private List<TogetableModel> mChangeTogeList;
    private int changeType;

    public TogeTableChangeEvent(ChangetableModel changetableModel,int type) {
        this.mChangetableModel = changetableModel;
        this.changeType = type;
    }

    public TogeTableChangeEvent(List<TogetableModel> changeTogeList, int type){
        this.mChangeTogeList = changeTogeList;
        this.changeType = type;
    }

    public List<TogetableModel> getChangeTogeList() {
        return mChangeTogeList;
    }

    public int getChangeType() {
        return changeType;
    }

    public ChangetableModel getChangetableModel() {
        return mChangetableModel;
    }

}
