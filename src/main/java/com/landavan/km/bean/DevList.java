/*
 * Groups device entries into two lists and defines DevInfo, which carries one device's settings
 * and can cross Android component boundaries as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, and CREATOR is how the
 * framework rebuilds instances.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DevList {

    /**
     * Both lists stay null until assigned, so callers must check before iterating.
     */
    public ArrayList<DevInfo> bloothprinter;
    public ArrayList<DevInfo> micprinter;

    /**
     * Static nested, so CREATOR can build instances without an enclosing DevList.
     */
    public static class DevInfo implements Parcelable {
        public int id;
        public String device_code;
        public String check_code;
        public String device_name;
        public int status_code;
        public int print_copies;
        public int emp_id;
        public String device_id;
        public String device_rule_type;
        public int net_type;
        public String mac;
        public boolean is_tag_printer;

        /**
         * Fills only five fields; id, check_code, print_copies, emp_id, device_rule_type, mac and
         * is_tag_printer keep their defaults of 0, null or false.
         */
        public DevInfo(String device_code, String device_name, int status_code, int net_type, String device_id) {
            this.device_code = device_code;
            this.device_name = device_name;
            this.status_code = status_code;
            this.net_type = net_type;
            this.device_id = device_id;
        }

        /**
         * Sets only id and device_name; every other field stays at its default.
         */
        public DevInfo(int id, String device_name) {
            this.id = id;
            this.device_name = device_name;
        }


        protected DevInfo(Parcel in) {
            id = in.readInt();
            device_code = in.readString();
            check_code = in.readString();
            device_name = in.readString();
            status_code = in.readInt();
            print_copies = in.readInt();
            emp_id = in.readInt();
            device_id = in.readString();
            device_rule_type = in.readString();
            net_type = in.readInt();
            mac = in.readString();
            // The flag travels as one byte: it is written as 1 or 0, and any nonzero byte reads
            // back as true.
            is_tag_printer = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(device_code);
            dest.writeString(check_code);
            dest.writeString(device_name);
            dest.writeInt(status_code);
            dest.writeInt(print_copies);
            dest.writeInt(emp_id);
            dest.writeString(device_id);
            dest.writeString(device_rule_type);
            dest.writeInt(net_type);
            dest.writeString(mac);
            dest.writeByte((byte) (is_tag_printer ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DevInfo> CREATOR = new Creator<DevInfo>() {
            @Override
            public DevInfo createFromParcel(Parcel in) {
                return new DevInfo(in);
            }

            @Override
            public DevInfo[] newArray(int size) {
                return new DevInfo[size];
            }
        };
    }

}
