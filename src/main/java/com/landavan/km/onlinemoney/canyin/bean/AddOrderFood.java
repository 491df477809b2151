/*
 * Carries one dish line of an order as a Serializable value: the order and table it belongs to,
 * the dish, quantity, prices, kitchen and payment flags, and the chosen standard, tastes and
 * materials. For a set meal, orderFoodInfos holds one OrderFoodInfosBean per component, and each
 * component uses the same StandardBean, TasteBean and MaterialBean types as the top-level dish. No
 * method computes or validates anything: setters store their argument as given, null included, and
 * getters return the stored reference, so whoever holds a returned list shares its contents.
 * Several fields can be reached under two accessor names, and both names touch the same field.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.io.Serializable;
import java.util.List;

public class AddOrderFood implements Serializable {
    /**
     * A fixed serialVersionUID makes Java serialization compare this value instead of one derived
     * from the class shape, so adding or removing a field keeps earlier serialized objects
     * readable, with fields missing from the stream left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The int ids default to 0 when never set, and nothing here distinguishes that from a real id
     * of 0.
     */
    private int orderId;
    private String tableNo;//台号
    private int orderType;//订单类型
    private int foodId;
    private String foodName;
    private int foodType;
    /**
     * Read through both isIsPintKitchen() and isPintKitchen(), and written through both
     * setIsPintKitchen() and setPintKitchen().
     */
    private boolean isPintKitchen;//是否交给后厨
    private int num;//整体数量
    private String clientId;
    private int orderDetailId;
    /**
     * A flag kept apart from the price value; no method here derives one from the other or checks
     * them against each other.
     */
    private boolean currentPrice;
    private int payStatus;
    private double price;//现在价格
    /**
     * Stored by reference; for the whole object to serialize, both the list implementation and
     * every element in it must be Serializable, which is why each nested bean implements it.
     */
    private List<OrderFoodInfosBean> orderFoodInfos;//套餐的
    private int orderSource;//订单来源
    /**
     * Read through isQuicken() and isIs_quick(), and written through setQuicken() and
     * setIs_quick().
     */
    private boolean quicken;
    private String address;//地址
    private int categoryId;
    private boolean isChecked;
    /**
     * Reached as both the Account pair and the TotalAccount pair of accessors, so setting either
     * one changes what the other returns.
     */
    private double totalAccount;//赠菜总价
    /**
     * Read through both getGiveAmount() and getGiveNum(), but written only through setGiveNum().
     */
    private int giveNum;//单品的赠菜
    private int foodDetailId;
    private boolean isOld;

    /**
     * The same three nested shapes appear again in OrderFoodInfosBean, so a single dish and each
     * set-meal component describe their options in the same way.
     */
    private StandardBean standard;
    private List<TasteBean> taste;
    private List<MaterialBean> material;
    /**
     * Kept next to price, and each is stored as given; no method here computes one from the other.
     */
    private double orignPrice;

    /**
     * Returns the same totalAccount that getTotalAccount() returns.
     */
    public double getAccount() {
        return totalAccount;
    }

    public String getAddress() {
        return address;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getClientId() {
        return clientId;
    }

    public int getFoodDetailId() {
        return foodDetailId;
    }

    public int getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getFoodType() {
        return foodType;
    }

    /**
     * Returns the same giveNum as getGiveNum().
     */
    public int getGiveAmount() {
        return giveNum;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public List<MaterialBean> getMaterial() {
        return material;
    }

    public int getNum() {
        return num;
    }

    public int getOrderDetailId() {
        return orderDetailId;
    }

    public List<OrderFoodInfosBean> getOrderFoodInfos() {
        return orderFoodInfos;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getOrignPrice() {
        return orignPrice;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public double getPrice() {
        return price;
    }

    public StandardBean getStandard() {
        return standard;
    }

    public String getTableNo() {
        return tableNo;
    }

    public List<TasteBean> getTaste() {
        return taste;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCurrentPrice() {
        return currentPrice;
    }

    /**
     * Reads the same isPintKitchen field as isPintKitchen() below.
     */
    public boolean isIsPintKitchen() {
        return isPintKitchen;
    }

    /**
     * Reads the quicken field, the same one isQuicken() reads.
     */
    public boolean isIs_quick() {
        return quicken;
    }

    /**
     * The isOld field is read here and written through setOld().
     */
    public boolean isOld() {
        return isOld;
    }

    public boolean isPintKitchen() {
        return isPintKitchen;
    }

    public boolean isQuicken() {
        return quicken;
    }

    /**
     * Writes totalAccount, the same field setTotalAccount() writes.
     */
    public void setAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Writes isChecked, which isChecked() reads back.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCurrentPrice(boolean currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setFoodDetailId(int foodDetailId) {
        this.foodDetailId = foodDetailId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    /**
     * Writes the same field as setPintKitchen().
     */
    public void setIsPintKitchen(boolean pintKitchen) {
        isPintKitchen = pintKitchen;
    }

    /**
     * Writes quicken, the same field as setQuicken().
     */
    public void setIs_quick(boolean quicken) {
        this.quicken = quicken;
    }

    public void setMaterial(List<MaterialBean> material) {
        this.material = material;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOld(boolean old) {
        isOld = old;
    }

    public void setOrderDetailId(int orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setOrderFoodInfos(List<OrderFoodInfosBean> orderFoodInfos) {
        this.orderFoodInfos = orderFoodInfos;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOrignPrice(double orignPrice) {
        this.orignPrice = orignPrice;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Writes isPintKitchen, the same field as setIsPintKitchen().
     */
    public void setPintKitchen(boolean pintKitchen) {
        isPintKitchen = pintKitchen;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuicken(boolean quicken) {
        this.quicken = quicken;
    }

    public void setStandard(StandardBean standard) {
        this.standard = standard;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setTaste(List<TasteBean> taste) {
        this.taste = taste;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }

    /**
     * Builds a debug string from the order, dish, price and nested fields, calling toString on
     * standard and on each list, so nested beans print in their own format; orderSource, quicken,
     * categoryId, isChecked and orignPrice do not appear, and a new field appears only once it is
     * added here.
     */
    @Override
    public String toString() {
        return "AddOrderFood{" +
                "orderId=" + orderId +
                ", tableNo='" + tableNo + '\'' +
                ", orderType=" + orderType +
                ", foodId=" + foodId +
                ", foodName='" + foodName + '\'' +
                ", foodType=" + foodType +
                ", isPintKitchen=" + isPintKitchen +
                ", num=" + num +
                ", clientId='" + clientId + '\'' +
                ", orderDetailId=" + orderDetailId +
                ", currentPrice=" + currentPrice +
                ", payStatus=" + payStatus +
                ", price=" + price +
                ", address='" + address + '\'' +
                ", standard=" + standard +
                ", taste=" + taste +
                ", material=" + material +
                ", orderFoodInfos=" + orderFoodInfos +
                ", foodDetailId=" + foodDetailId +
                ", isOld=" + isOld +
                ", giveNum=" + giveNum +
                ", totalAccount=" + totalAccount +
                '}';
    }

    /**
     * One chosen material with its id, name and price; it is used both on the dish and inside each
     * set-meal component, and it implements Serializable so that the lists holding it can be
     * serialized.
     */
    public static class MaterialBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public int getMaterialId() {
            return materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public double getMaterialPrice() {
            return materialPrice;
        }

        public void setMaterialId(int materialId) {
            this.materialId = materialId;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setMaterialPrice(double materialPrice) {
            this.materialPrice = materialPrice;
        }

        private int materialId;
        private String materialName;
        private double materialPrice;

        @Override
        public String toString() {
            return "MaterialBean{" +
                    "materialId=" + materialId +
                    ", materialName='" + materialName + '\'' +
                    ", materialPrice=" + materialPrice +
                    '}';
        }
    }

    /**
     * One chosen taste with its id, name and free-text content, shared between the dish and its
     * set-meal components in the same way as MaterialBean.
     */
    public static class TasteBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public String getTasteContent() {
            return tasteContent;
        }

        public int getTasteId() {
            return tasteId;
        }

        public String getTasteName() {
            return tasteName;
        }

        public void setTasteContent(String tasteContent) {
            this.tasteContent = tasteContent;
        }

        public void setTasteId(int tasteId) {
            this.tasteId = tasteId;
        }

        public void setTasteName(String tasteName) {
            this.tasteName = tasteName;
        }

        private int tasteId;
        private String tasteName;
        private String tasteContent;

        @Override
        public String toString() {
            return "TasteBean{" +
                    "tasteId=" + tasteId +
                    ", tasteName='" + tasteName + '\'' +
                    ", tasteContent='" + tasteContent + '\'' +
                    '}';
        }
    }

    /**
     * The chosen standard for a dish, with its own price; standardFoodId and standardId are kept
     * as separate ints, and no method here relates either one to the enclosing foodId.
     */
    public static class StandardBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int getStandardFoodId() {
            return standardFoodId;
        }

        public int getStandardId() {
            return standardId;
        }

        public String getStandardName() {
            return standardName;
        }

        public double getStandardPrice() {
            return standardPrice;
        }

        public void setStandardFoodId(int standardFoodId) {
            this.standardFoodId = standardFoodId;
        }

        public void setStandardId(int standardId) {
            this.standardId = standardId;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public void setStandardPrice(double standardPrice) {
            this.standardPrice = standardPrice;
        }

        private int standardFoodId;
        private int standardId;
        private double standardPrice;
        private String standardName;

        @Override
        public String toString() {
            return "StandardBean{" +
                    "standardFoodId=" + standardFoodId +
                    ", standardId=" + standardId +
                    ", standardPrice=" + standardPrice +
                    ", standardName='" + standardName + '\'' +
                    '}';
        }
    }

    /**
     * One component of a set meal, mirroring the dish-level fields and adding activityGroupId, a
     * taste name and content, and the selected taste and material ids kept as plain strings. Like
     * the outer class, it stores and returns values without checks, and two names are aliases of
     * other accessors.
     */
    public static class OrderFoodInfosBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public int getActivityGroupId() {
            return activityGroupId;
        }

        public String getCheckMaterialids() {
            return CheckMaterialids;
        }

        public String getCheckTasteIds() {
            return CheckTasteIds;
        }

        public String getClientId() {
            return clientId;
        }

        /**
         * Alias for getTasteName(): both return the TasteName field.
         */
        public String getDetalTaste() {
            return TasteName;
        }

        public int getFoodDetailId() {
            return foodDetailId;
        }

        public int getFoodId() {
            return foodId;
        }

        public String getFoodName() {
            return foodName;
        }

        public int getFoodType() {
            return foodType;
        }

        public List<MaterialBean> getMaterial() {
            return material;
        }

        /**
         * Alias for getCheckMaterialids(): both return the CheckMaterialids field.
         */
        public String getMaterialClientId() {
            return CheckMaterialids;
        }

        public int getNum() {
            return num;
        }

        public double getOrignPrice() {
            return orignPrice;
        }

        public double getPrice() {
            return price;
        }

        public StandardBean getStandard() {
            return standard;
        }

        public List<TasteBean> getTaste() {
            return taste;
        }

        public String getTasteContent() {
            return TasteContent;
        }

        public String getTasteName() {
            return TasteName;
        }

        public void setActivityGroupId(int activityGroupId) {
            this.activityGroupId = activityGroupId;
        }

        public void setCheckMaterialids(String checkMaterialids) {
            CheckMaterialids = checkMaterialids;
        }

        public void setCheckTasteIds(String checkTasteIds) {
            CheckTasteIds = checkTasteIds;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        /**
         * Writes TasteName, the same field setTasteName() writes.
         */
        public void setDetalTaste(String detalTaste) {
            TasteName = detalTaste;
        }

        public void setFoodDetailId(int foodDetailId) {
            this.foodDetailId = foodDetailId;
        }

        public void setFoodId(int foodId) {
            this.foodId = foodId;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public void setFoodType(int foodType) {
            this.foodType = foodType;
        }

        public void setMaterial(List<MaterialBean> material) {
            this.material = material;
        }

        /**
         * Writes CheckMaterialids, the same field setCheckMaterialids() writes.
         */
        public void setMaterialClientId(String materialClientId) {
            CheckMaterialids = materialClientId;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOrignPrice(double orignPrice) {
            this.orignPrice = orignPrice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStandard(StandardBean standard) {
            this.standard = standard;
        }

        public void setTaste(List<TasteBean> taste) {
            this.taste = taste;
        }

        public void setTasteContent(String tasteContent) {
            TasteContent = tasteContent;
        }

        public void setTasteName(String tasteName) {
            TasteName = tasteName;
        }

        private int foodId;
        private int foodType;
        private String foodName;
        private double price;
        private StandardBean standard;
        private List<TasteBean> taste;
        private List<MaterialBean> material;
        private String TasteName;
        private int activityGroupId;
        private String clientId;
        private int foodDetailId;
        private int num;
        private String TasteContent;
        /**
         * Selected ids are held as a single string each; nothing in this class splits or parses
         * them, so their format is set by whoever fills them.
         */
        private String CheckTasteIds;
        private String CheckMaterialids;
        private double orignPrice;

        /**
         * Prints every field except orignPrice, with nested standard, taste and material rendered
         * by their own toString.
         */
        @Override
        public String toString() {
            return "OrderFoodInfosBean{" +
                    "foodId=" + foodId +
                    ", foodType=" + foodType +
                    ", foodName='" + foodName + '\'' +
                    ", num=" + num +
                    ", clientId='" + clientId + '\'' +
                    ", foodDetailId=" + foodDetailId +
                    ", standard=" + standard +
                    ", taste=" + taste +
                    ", material=" + material +
                    ", activityGroupId=" + activityGroupId +
                    ", price=" + price +
                    ", TasteName='" + TasteName + '\'' +
                    ", TasteContent='" + TasteContent + '\'' +
                    ", CheckTasteIds='" + CheckTasteIds + '\'' +
                    ", CheckMaterialids='" + CheckMaterialids + '\'' +
                    '}';
        }
    }
}
