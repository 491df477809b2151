/*
 * Plain holder for one dish line sent with an order. It holds amount subtotal, quantity, client
 * order numbers, dish id and name, a weighed-dish flag, material id, name and price, order id,
 * unit price, print state, source, spec, taste id and text, and unit name. Fields use capitalized
 * names but are read and written through ordinary camel-case accessors, so accessor-based mapping
 * sees names like "account" while field-based mapping sees "Account". It is not Serializable, has
 * no toString and computes nothing.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class OrderDetailModel {
    /**
     * Account and Price are float, while MaterialPrice is double. A subtotal is not derived here
     * from Amount and Price, so the caller supplies all three values.
     */
    private float Account;//菜金小计
    private int Amount;//数量
    private String ClientId;//微信下单接口的OrderNumber
    /**
     * Kept as one raw string. No code in this class splits the separated order numbers, so every
     * consumer must parse them itself.
     */
    private String DetailClientId;//微信下单接口的OrderNumber（主单号），如果有多个，以分号分隔，内部会根据这些订单号做合并支付
    private int FoodId;//菜品编号
    private String FoodName;//菜名
    /**
     * A plain int, so values other than 0 and 1 are accepted without complaint.
     */
    private int FoodType;//是否称重菜  1：称重菜 0 - 非称重菜
    /**
     * This field is exposed through getMaterialClientId/setMaterialClientId, so accessor-based
     * mapping names it "materialClientId" rather than after the field.
     */
    private String MaterialFoodId;//底料编号
    private String MaterialName;//底料名称
    /**
     * Double, unlike the float MaterialPrice in OrderDetailFood, so copying between the two loses
     * or gains precision.
     */
    private double MaterialPrice;//底料价格
    private int OrderId;//订单编号
    private float Price;//单价
    /**
     * PrintState and SourceType are int codes with no values defined in this class.
     */
    private int PrintState;//打印状态
    private int SourceType;//订单来源
    private String Standard;//规格名称
    /**
     * Taste holds the identifier as a String while TasteContent holds the text. Nothing keeps the
     * two consistent.
     */
    private String Taste;//口味编号
    private String TasteContent;//口味说明
    private String UnitName;

    public float getAccount() {
        return Account;
    }

    public int getAmount() {
        return Amount;
    }

    public String getClientId() {
        return ClientId;
    }

    public String getDetailClientId() {
        return DetailClientId;
    }

    public int getFoodId() {
        return FoodId;
    }

    public String getFoodName() {
        return FoodName;
    }

    public int getFoodType() {
        return FoodType;
    }

    public String getMaterialClientId() {
        return MaterialFoodId;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public double getMaterialPrice() {
        return MaterialPrice;
    }

    public int getOrderId() {
        return OrderId;
    }

    public float getPrice() {
        return Price;
    }

    public int getPrintState() {
        return PrintState;
    }

    public int getSourceType() {
        return SourceType;
    }

    public String getStandard() {
        return Standard;
    }

    public String getTaste() {
        return Taste;
    }

    public String getTasteContent() {
        return TasteContent;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setAccount(float account) {
        this.Account = account;
    }

    public void setAmount(int amount) {
        this.Amount = amount;
    }

    public void setClientId(String clientId) {
        this.ClientId = clientId;
    }

    public void setDetailClientId(String detailClientId) {
        this.DetailClientId = detailClientId;
    }

    public void setFoodId(int foodId) {
        this.FoodId = foodId;
    }

    public void setFoodName(String foodName) {
        this.FoodName = foodName;
    }

    public void setFoodType(int foodType) {
        this.FoodType = foodType;
    }

    public void setMaterialClientId(String materialClientId) {
        this.MaterialFoodId = materialClientId;
    }

    public void setMaterialName(String materialName) {
        this.MaterialName = materialName;
    }

    public void setMaterialPrice(double materialPrice) {
        this.MaterialPrice = materialPrice;
    }

    public void setOrderId(int orderId) {
        this.OrderId = orderId;
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public void setPrintState(int printState) {
        this.PrintState = printState;
    }

    public void setSourceType(int sourceType) {
        this.SourceType = sourceType;
    }

    public void setStandard(String standard) {
        this.Standard = standard;
    }

    public void setTaste(String taste) {
        this.Taste = taste;
    }

    public void setTasteContent(String tasteContent) {
        this.TasteContent = tasteContent;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }
}
