/*
 * Describes one dish as chosen on the ordering screen: which dish and group it is, its price and
 * portion count, the full lists of specs, cooking options and tastes on offer, and the spec
 * picked. Besides those objects it keeps the strings standards and tasts, plus display strings.
 * None of these strings is built here, and nothing keeps them in step with the lists, so whoever
 * fills the lists must fill the matching strings too. Because the class is Serializable, every
 * non-null list element and the standard object must be serializable for serialization to succeed.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description :点餐时候所需要的菜品数据
 */
public class OrderFoodInfo implements Serializable{


    public String getCheckMaterialids() {
        return CheckMaterialids;
    }

    /**
     * The field name starts with a capital letter, so this setter assigns it without this. The
     * value is a single String, not a list.
     */
    public void setCheckMaterialids(String checkMaterialids) {
        CheckMaterialids = checkMaterialids;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    //是否选择了做法
    private String CheckMaterialids;
    //选择的菜品的编号
    private String clientId;
    //菜品名称
    private String foodName;
    //1 普通菜品 2 活动菜品 3 为套餐 4 为套餐的内单项
    private int foodType;
    //分组id
    private int groupId;
    //菜品id
    private int foodId;
    //菜品做法集合
    private List<MaterialDetail> material;
    //选择的菜品规格信息
    private StandardDetail standard;
    //规格数据
    private List<StandardDetail> standardDetail;
    //菜品价格
    private double price;
    //先是默认选中的状态  跟了id在数据结构里面
    private List<TasteDetail> taste;
    //1 款 1 份
    private int num;
    //菜品规格名称
    private String standardName;
    //菜品做法
    private String tasteContent;
    //口味名称(先不用了，但是多规格菜品的时候用，名字是上一个属性的串)
    private String tasteName;
    /**
     * standards and tasts are plain strings assembled by the caller; their format is not checked
     * or parsed here.
     */
    private String standards;//做法的价格，服务器需求的串
    //已经选择的做法，服务器需求的是串
    private String tasts;

    public String getStandards() {
        return standards;
    }

    public void setStandards(String standards) {
        this.standards = standards;
    }

    public String getTasts() {
        return tasts;
    }

    public void setTasts(String tasts) {
        this.tasts = tasts;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getTasteContent() {
        return tasteContent;
    }

    public void setTasteContent(String tasteContent) {
        this.tasteContent = tasteContent;
    }

    public int getNum() {
        return num;
    }

    /**
     * No bounds check is made, so zero or negative counts are stored as given.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public List<MaterialDetail> getMaterial() {
        return material;
    }

    public void setMaterial(List<MaterialDetail> material) {
        this.material = material;
    }

    public List<StandardDetail> getStandardDetail() {
        return standardDetail;
    }

    public void setStandardDetail(List<StandardDetail> standardDetail) {
        this.standardDetail = standardDetail;
    }

    public List<TasteDetail> getTaste() {
        return taste;
    }

    public void setTaste(List<TasteDetail> taste) {
        this.taste = taste;
    }

    public StandardDetail getStandard() {
        return standard;
    }

    public void setStandard(StandardDetail standard) {
        this.standard = standard;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The price is a double here, while the OrderDetails lines keep prices as floats.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public int getFoodType() {
        return foodType;
    }

    /**
     * Any int is accepted, so values outside the codes 1 to 4 listed on the field are stored as
     * well.
     */
    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }
}
