/*
 * Holds one flag saying whether an equipment is a tag equipment, and no other state.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class EquipInfo {

    private boolean isTagEquip;

    public boolean isTagEquip() {
        return isTagEquip;
    }

    public void setTagEquip(boolean tagEquip) {
        isTagEquip = tagEquip;
    }
}
