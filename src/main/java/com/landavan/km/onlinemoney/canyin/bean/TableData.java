/*
 * Holds one dining table's record: its identifiers, seat count, state code, store, merchant and
 * area, its table type, and creation and update times. Every accessor reads or writes a single
 * field without any check, so callers are responsible for keeping the values consistent. The
 * public isCheck flag is UI selection state kept alongside the table data. toString prints every
 * field, which makes it useful for logging.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;

/**
 * 餐桌实体类
 *
 */
public class TableData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The local row id is an int kept apart from table_id, which is a String, so the two can
     * differ.
     */
    private int _id;// 本地Sqlite数据库id
    private String table_id;// 桌号
    private String table_name;// 餐台名称
    private int table_num;// 可消费人数
    /**
     * The setter accepts any int, so nothing limits table_state to the codes listed here.
     */
    private int table_state;// 0闲置 1消费中 2预定中(3消费中不能修改或删除餐桌,2,1,0可以修改或删除餐桌)
    private int shop_id;// 门店id
    private long create_time;// 创建时间
    private long update_time;// 修改时间
    private int merchantid;// 商户
    private int area_id;// 区域id
    private String area_name;// 区域名称
    private int TableTypeId;
    private String TypeName;

    /**
     * The field is public and also has isCheck/setCheck, so code can change it either way and both
     * see the same value.
     */
    public boolean isCheck;// 编辑餐台 返回 现金价格时使用


    public TableData() {

    }

    /**
     * Only these four fields are set. The others keep their defaults, so new TableData("A1",
     * "Hall", 4, 0) has shop_id 0, create_time 0 and area_name null until the setters are called.
     */
    public TableData(String table_id, String table_name, int table_num, int table_state) {
        this.table_id = table_id;
        this.table_name = table_name;
        this.table_num = table_num;
        this.table_state = table_state;

    }

    /**
     * Static, so it returns the constant 1L whatever the instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public long getCreate_time() {
        return create_time;
    }


    public int getMerchantid() {
        return merchantid;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getTableTypeId() {
        return TableTypeId;
    }

    public String getTable_id() {
        return table_id;
    }

    public String getTable_name() {
        return table_name;
    }

    public int getTable_num() {
        return table_num;
    }

    public int getTable_state() {
        return table_state;
    }

    public String getTypeName() {
        return TypeName;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int get_id() {
        return _id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }


    public void setMerchantid(int merchantid) {
        this.merchantid = merchantid;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment writes the field
     * without needing "this.".
     */
    public void setTableTypeId(int tableTypeId) {
        TableTypeId = tableTypeId;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public void setTable_num(int table_num) {
        this.table_num = table_num;
    }

    public void setTable_state(int table_state) {
        this.table_state = table_state;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        // Null strings print as "null", and isCheck is included, so the output shows selection
        // state as well as table data.
        return "TableData [_id=" + _id + ", table_id=" + table_id + ", table_name=" + table_name + ", area_id="
                + area_id + ", area_name=" + area_name + ", table_num=" + table_num + ", table_state=" + table_state
                + ",TypeName=" + TypeName + ", shop_id=" + shop_id + ",TableTypeId=" + TableTypeId + ", create_time="
                + create_time + ", update_time=" + update_time + ", merchantid=" + merchantid + ", isCheck=" + isCheck
                + "]";
    }

}
