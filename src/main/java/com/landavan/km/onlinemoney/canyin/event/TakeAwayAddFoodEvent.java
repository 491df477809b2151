/*
 * Immutable wrapper for one AddOrderFood, posted on the table-changer bus, where EventBusManager
 * whitelists this class.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;

public class TakeAwayAddFoodEvent {
    private AddOrderFood mOrderFoodModel;

    public TakeAwayAddFoodEvent(AddOrderFood orderFoodModel){
        this.mOrderFoodModel = orderFoodModel;
    }

    public AddOrderFood getOrderFoodModel() {
        return mOrderFoodModel;
    }
}
