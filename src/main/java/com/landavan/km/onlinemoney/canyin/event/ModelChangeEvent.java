/*
 * Carries one int type, fixed at construction, on the table-changer bus.
 */
package com.landavan.km.onlinemoney.canyin.event;

public class ModelChangeEvent {

    private int modelType;

    public ModelChangeEvent(int type){
        modelType = type;
    }

    public int getModelType() {
        return modelType;
    }

}
