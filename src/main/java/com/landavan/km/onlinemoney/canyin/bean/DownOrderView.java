/*
 * Carries one table's order between Android components: table and area data, order and booking
 * identifiers, amounts, discounts, payment details and the list of ordered foods. Instances travel
 * as Parcelable. The Parcel constructor must read the fields in exactly the order that
 * writeToParcel writes them, so a field added to one must be added at the same position in the
 * other. Several accessor pairs are aliases over one field, so writing through either name changes
 * the same value. resetAllData builds a fresh object that keeps only the table, area, seat and
 * pay-type data of an existing one.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable bean with a public no-argument constructor for plain creation and a protected Parcel
 * constructor that is reached through CREATOR.
 */
public class DownOrderView implements Parcelable {
    private int tableStatus;// 桌台状态

    private int areaId;

    private String areaName;

    private int seatNum;

    /**
     * Stored in the Parcel as one byte, 1 for true and 0 for false, because Parcel is written here
     * with writeByte.
     */
    private boolean isHost;
    private int hostOrderId;
    public int getHostOrderId() {
        return hostOrderId;
    }
    public void setHostOrderId(int hostOrderId) {
        this.hostOrderId = hostOrderId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getTeaAccount() {
        return teaAccount;
    }

    public void setTeaAccount(double teaAccount) {
        this.teaAccount = teaAccount;
    }

    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public int getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(int tableStatus) {
        this.tableStatus = tableStatus;
    }

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getNetAccount() {
        return NetAccount;
    }

    public void setNetAccount(double netAccount) {
        NetAccount = netAccount;
    }

    public double getMemDiscountAmount() {
        return MemDiscountAmount;
    }

    public void setMemDiscountAmount(double memDiscountAmount) {
        MemDiscountAmount = memDiscountAmount;
    }

    public double getCouponDiscountAmount() {
        return CouponDiscountAmount;
    }

    public void setCouponDiscountAmount(double couponDiscountAmount) {
        CouponDiscountAmount = couponDiscountAmount;
    }

    public double getCashDiscountAmount() {
        return CashDiscountAmount;
    }

    public void setCashDiscountAmount(double cashDiscountAmount) {
        CashDiscountAmount = cashDiscountAmount;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public double getPaidAccount() {
        return paidAccount;
    }

    public void setPaidAccount(double paidAccount) {
        this.paidAccount = paidAccount;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<AddOrderFood> getOrderFoodModellist() {
        return orderFoodModellist;
    }

    /**
     * Sets the same list that getOrderFoodModellist and getOrderFoodModeldataList return, as
     * setOrderFoodModellist also does. The list is stored as given, not copied.
     */
    public void setOrderFoodModeldataList(List<AddOrderFood> orderFoodModellist) {
        this.orderFoodModellist = orderFoodModellist;
    }

    private int orderId;
    private String orderNo;
    private String startTime;
    private int customerNum;
    private int num;
    private double totalAccount;
    private double serviceCharge;
    private double teaAccount;
    private String remark;
    private int tableId;
    private String tableNo;
    private String tableName;
    private String bookNo;
    private String batchNo;
    private String bookTime;
    private int bookId;
    private int orderType;
    private double NetAccount;
    /**
     * MemDiscountAmount is reached through two accessor pairs,
     * getMemDiscountAmount/setMemDiscountAmount and getMem_discount_amount/setMem_discount_amount,
     * which both read and write this one field.
     */
    private double MemDiscountAmount, CouponDiscountAmount, CashDiscountAmount;
    private String qrCodeStr;
    private int payType, payId;
    private double paidAccount;
    private String mac, address;
    /**
     * Null until set on an object made with the no-argument constructor. On an object rebuilt from
     * a Parcel it is a new ArrayList filled from the Parcel.
     */
    private List<AddOrderFood> orderFoodModellist;
    private double payAccount;

    public double getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(double payAccount) {
        this.payAccount = payAccount;
    }

    public double getGiveChange() {
        return giveChange;
    }

    public void setGiveChange(double giveChange) {
        this.giveChange = giveChange;
    }

    private double giveChange;

    /**
     * Alias of getRemark, and setRemarks is an alias of setRemark: all four read or write the
     * single remark field.
     */
    public String getRemarks() {
        return remark;
    }

    public void setRemarks(String remarks) {
        this.remark = remarks;
    }

    /**
     * Alias of getTableStatus. setTableState likewise writes tableStatus, so either name pair sees
     * the same value.
     */
    public int getTableState() {
        return tableStatus;
    }

    /**
     * Leaves every field at its Java default: numbers 0, isHost false, and the strings and the
     * food list null.
     */
    public DownOrderView() {
        super();
    }

    public void setTableState(int state) {
        this.tableStatus = state;
    }

    public void setOrderFoodModellist(List<AddOrderFood> orderFoodModellist) {
        this.orderFoodModellist = orderFoodModellist;
    }

    public List<AddOrderFood> getOrderFoodModeldataList() {
        return orderFoodModellist;
    }

    /**
     * Returns a new object and leaves the argument unchanged. The copy keeps table number, name
     * and id, booking number, area id and name, seat count and pay type. All order, amount and
     * payment fields stay at their defaults. For example, a source with orderId 12, totalAccount
     * 88.0 and tableStatus 2 gives a result with orderId 0, totalAccount 0.0 and tableStatus 1. A
     * null argument throws NullPointerException at the first getter call.
     */
    public static DownOrderView resetAllData(DownOrderView downOrderView) {
        DownOrderView downOrder = new DownOrderView();
        downOrder.setTableState(downOrderView.getTableState());

        // Overwrites the state copied just above, so the result's state is always 1 whatever the
        // source held.
        downOrder.setTableState(1);
        downOrder.setTableNo(downOrderView.getTableNo());
        downOrder.setTableName(downOrderView.getTableName());
        downOrder.setBookNo(downOrderView.getBookNo());
        downOrder.setTableId(downOrderView.getTableId());
        downOrder.setTableName(downOrderView.getTableName());

        downOrder.setAreaId(downOrderView.getAreaId());
        downOrder.setAreaName(downOrderView.getAreaName());
        downOrder.setSeatNum(downOrderView.getSeatNum());
        downOrder.setPayType(downOrderView.getPayType());
        return downOrder;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }


    /**
     * Reads the fields in the same order and with the same types that writeToParcel wrote them.
     * Parcel values carry no names, so any mismatch in order or type misassigns every later field.
     */
    protected DownOrderView(Parcel in) {
        areaId = in.readInt();
        areaName = in.readString();
        seatNum = in.readInt();
        // The boolean was written as a byte of 1 or 0, and any nonzero byte reads back as true.
        isHost = in.readByte() != 0;
        hostOrderId = in.readInt();
        orderId = in.readInt();
        orderNo = in.readString();
        startTime = in.readString();
        customerNum = in.readInt();
        num = in.readInt();
        totalAccount = in.readDouble();
        serviceCharge = in.readDouble();
        teaAccount = in.readDouble();
        remark = in.readString();
        tableId = in.readInt();
        tableNo = in.readString();
        tableName = in.readString();
        tableStatus = in.readInt();
        bookNo = in.readString();
        batchNo = in.readString();
        bookTime = in.readString();
        bookId = in.readInt();
        orderType = in.readInt();
        NetAccount = in.readDouble();
        // Here and in writeToParcel the coupon discount comes before the member discount, unlike
        // the order of the field declarations. Both sides must keep this order.
        CouponDiscountAmount = in.readDouble();
        MemDiscountAmount = in.readDouble();
        CashDiscountAmount = in.readDouble();
        qrCodeStr = in.readString();
        payType = in.readInt();
        payId = in.readInt();
        paidAccount = in.readDouble();
        mac = in.readString();
        address = in.readString();
        // readList adds into the list it is given, so a new list is created first. After
        // unparcelling the field is therefore never null.
        orderFoodModellist = new ArrayList<AddOrderFood>();
        // Passing AddOrderFood's class loader lets the Parcel rebuild each element as that type.
        in.readList(orderFoodModellist, AddOrderFood.class.getClassLoader());
        payAccount = in.readDouble();
        giveChange = in.readDouble();
    }

    @Override
    public int describeContents() {
        // 0 means the written content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(areaId);
        dest.writeString(areaName);
        dest.writeInt(seatNum);
        dest.writeByte((byte) (isHost ? 1 : 0));
        dest.writeInt(hostOrderId);
        dest.writeInt(orderId);
        dest.writeString(orderNo);
        dest.writeString(startTime);
        dest.writeInt(customerNum);
        dest.writeInt(num);
        dest.writeDouble(totalAccount);
        dest.writeDouble(serviceCharge);
        dest.writeDouble(teaAccount);
        dest.writeString(remark);
        dest.writeInt(tableId);
        dest.writeString(tableNo);
        dest.writeString(tableName);
        dest.writeInt(tableStatus);
        dest.writeString(bookNo);
        dest.writeString(batchNo);
        dest.writeString(bookTime);
        dest.writeInt(bookId);
        dest.writeInt(orderType);
        dest.writeDouble(NetAccount);
        dest.writeDouble(CouponDiscountAmount);
        dest.writeDouble(MemDiscountAmount);
        dest.writeDouble(CashDiscountAmount);
        dest.writeString(qrCodeStr);
        dest.writeInt(payType);
        dest.writeInt(payId);
        dest.writeDouble(paidAccount);
        dest.writeString(mac);
        dest.writeString(address);
        // Each element is written through Parcel.writeValue, so every AddOrderFood in the list
        // must be of a type Parcel can write.
        dest.writeList(orderFoodModellist);
        dest.writeDouble(payAccount);
        dest.writeDouble(giveChange);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild single objects and
     * arrays of this class from a Parcel.
     */
    public static final Creator<DownOrderView> CREATOR = new Creator<DownOrderView>() {
        @Override
        public DownOrderView createFromParcel(Parcel in) {
            return new DownOrderView(in);
        }

        @Override
        public DownOrderView[] newArray(int size) {
            // Returns an array of the requested length in which every slot is null. The caller
            // fills in the elements.
            return new DownOrderView[size];
        }
    };

    public double getMem_discount_amount() {
        return MemDiscountAmount;
    }

    public void setMem_discount_amount(double mem_discount_amount) {
        MemDiscountAmount = mem_discount_amount;
    }

}
