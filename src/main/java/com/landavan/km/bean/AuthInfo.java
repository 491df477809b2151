/*
 * Models a result as a tree of Parcelable objects: a numeric code, a data part and an error part.
 * The data part lists cash powers with their action types, and per-app norm powers that each carry
 * action types plus one level of children with their own action types. Each writeToParcel writes
 * its fields and nested objects, and the matching protected constructor must read them back in
 * exactly that order. Single nested objects go through writeParcelable/readParcelable, and lists
 * go through writeList/readList, which invoke each element's own writeToParcel and CREATOR.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level result; code, data and error are set independently, and nothing in this class ties the
 * code value to whether data or error is present.
 */
public class AuthInfo implements Parcelable {

    /**
     * data holds the permission tree and error holds the message strings; both stay null after the
     * no-arg constructor until their setters run.
     */
    private DataBean data;
    /**
     * Plain numeric status; it is 0 when never set.
     */
    private int code;
    private ErrorBean error;

    public AuthInfo() {
    }

    /**
     * Reads data, code and error in the order writeToParcel writes them. The class loaders let
     * readParcelable locate the DataBean and ErrorBean CREATORs.
     */
    protected AuthInfo(Parcel in) {
        data = in.readParcelable(DataBean.class.getClassLoader());
        code = in.readInt();
        error = in.readParcelable(ErrorBean.class.getClassLoader());
    }

    /**
     * Entry point the framework uses to rebuild an AuthInfo from a Parcel; it delegates to the
     * protected constructor.
     */
    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor; every nested class below also returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    /**
     * Writes data, then code, then error. If this order changes without the constructor changing
     * too, readInt consumes data that belongs to a neighbouring field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeInt(code);
        dest.writeParcelable(error, flags);
    }

    /**
     * Groups the two permission sets: one cash power object and a list of per-app norm powers.
     */
    public static class DataBean implements Parcelable {

        private CashPowersBean cashPowers;
        private List<NormPowersBean> normPowers;

        public DataBean() {
        }

        /**
         * cashPowers is read first. normPowers is then set to a new ArrayList filled by readList,
         * so after unparceling the field holds a newly built list rather than the instance that
         * was written.
         */
        protected DataBean(Parcel in) {
            cashPowers = in.readParcelable(CashPowersBean.class.getClassLoader());
            normPowers = new ArrayList<NormPowersBean>();
            in.readList(normPowers, NormPowersBean.class.getClassLoader());
        }

        /**
         * Rebuilds a DataBean through the protected constructor; newArray only allocates.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public CashPowersBean getCashPowers() {
            return cashPowers;
        }

        /**
         * Returns the stored list itself, so changes the caller makes to it alter this object's
         * contents.
         */
        public List<NormPowersBean> getNormPowers() {
            return normPowers;
        }

        public void setCashPowers(CashPowersBean cashPowers) {
            this.cashPowers = cashPowers;
        }

        /**
         * Stores the caller's list as-is; writeToParcel later writes whatever it contains at that
         * moment.
         */
        public void setNormPowers(List<NormPowersBean> normPowers) {
            this.normPowers = normPowers;
        }

        /**
         * Writes cashPowers, then normPowers. writeList writes each element through its own
         * writeToParcel, so elements must be NormPowersBean instances for the constructor's class
         * loader to rebuild them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cashPowers, flags);
            dest.writeList(normPowers);
        }

        /**
         * A named power together with the list of cash action types that belong to it.
         */
        public static class CashPowersBean implements Parcelable {

            private String powerName;
            private List<CashActionTypesBean> cashActionTypes;


            public CashPowersBean() {
            }

            /**
             * Reads powerName, then the action-type list into a new ArrayList, matching
             * writeToParcel.
             */
            protected CashPowersBean(Parcel in) {
                powerName = in.readString();
                cashActionTypes = new ArrayList<CashActionTypesBean>();
                in.readList(cashActionTypes, CashActionTypesBean.class.getClassLoader());
            }

            /**
             * Rebuilds a CashPowersBean through the protected constructor.
             */
            public static final Creator<CashPowersBean> CREATOR = new Creator<CashPowersBean>() {
                @Override
                public CashPowersBean createFromParcel(Parcel in) {
                    return new CashPowersBean(in);
                }

                @Override
                public CashPowersBean[] newArray(int size) {
                    return new CashPowersBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Returns the live list, not a copy.
             */
            public List<CashActionTypesBean> getCashActionTypes() {
                return cashActionTypes;
            }

            public String getPowerName() {
                return powerName;
            }


            public void setCashActionTypes(List<CashActionTypesBean> cashActionTypes) {
                this.cashActionTypes = cashActionTypes;
            }

            public void setPowerName(String powerName) {
                this.powerName = powerName;
            }


            /**
             * The string comes before the list; the constructor relies on this order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(powerName);
                dest.writeList(cashActionTypes);
            }

            /**
             * One action under a cash power: a code and a name, plus two flags, granted and
             * inherited from a role.
             */
            public static class CashActionTypesBean implements Parcelable {
                private String code;
                private boolean isGranted;
                private boolean isInheritFromRole;
                private String name;

                public CashActionTypesBean() {
                }

                /**
                 * The read order is code, name, isGranted, isInheritFromRole, which differs from
                 * the field declaration order. Only agreement with writeToParcel matters here.
                 */
                protected CashActionTypesBean(Parcel in) {
                    code = in.readString();
                    name = in.readString();
                    // Each flag arrives as a byte, and any nonzero value becomes true: 1 gives
                    // true and 0 gives false.
                    isGranted = in.readByte() != 0;
                    isInheritFromRole = in.readByte() != 0;

                }

                public static final Creator<CashActionTypesBean> CREATOR = new Creator<CashActionTypesBean>() {
                    @Override
                    public CashActionTypesBean createFromParcel(Parcel in) {
                        return new CashActionTypesBean(in);
                    }

                    @Override
                    public CashActionTypesBean[] newArray(int size) {
                        return new CashActionTypesBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                public String getCode() {
                    return code;
                }

                public String getName() {
                    return name;
                }


                public boolean isIsGranted() {
                    return isGranted;
                }

                public boolean isIsInheritFromRole() {
                    return isInheritFromRole;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public void setIsGranted(boolean isGranted) {
                    this.isGranted = isGranted;
                }

                public void setIsInheritFromRole(boolean isInheritFromRole) {
                    this.isInheritFromRole = isInheritFromRole;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Writes the two strings, then each flag as one byte. Granted true and inherited
                 * false ends with bytes 1, 0.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(code);
                    dest.writeString(name);
                    dest.writeByte((byte) (isGranted ? 1 : 0));
                    dest.writeByte((byte) (isInheritFromRole ? 1 : 0));
                }
            }
        }

        /**
         * Norm powers for one app: the app name and that app's list of powers.
         */
        public static class NormPowersBean implements Parcelable {

            private String appName;
            private List<AppNormPowersBean> appNormPowers;

            public NormPowersBean() {
            }

            /**
             * Reads appName first, then the power list into a new ArrayList, the same order
             * writeToParcel uses.
             */
            protected NormPowersBean(Parcel in) {
                appName = in.readString();
                appNormPowers = new ArrayList<NormPowersBean.AppNormPowersBean>();
                in.readList(appNormPowers, AppNormPowersBean.class.getClassLoader());
            }

            /**
             * Rebuilds a NormPowersBean through the protected constructor.
             */
            public static final Creator<NormPowersBean> CREATOR = new Creator<NormPowersBean>() {
                @Override
                public NormPowersBean createFromParcel(Parcel in) {
                    return new NormPowersBean(in);
                }

                @Override
                public NormPowersBean[] newArray(int size) {
                    return new NormPowersBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            public String getAppName() {
                return appName;
            }

            public List<AppNormPowersBean> getAppNormPowers() {
                // Returns the live list, so edits by the caller show up in the next writeToParcel.
                return appNormPowers;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public void setAppNormPowers(List<AppNormPowersBean> appNormPowers) {
                this.appNormPowers = appNormPowers;
            }

            /**
             * Writes the name before the list, as the constructor expects.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(appName);
                dest.writeList(appNormPowers);
            }

            /**
             * One power within an app: a permission code, a power name, the action types on it and
             * a list of child powers.
             */
            public static class AppNormPowersBean implements Parcelable {

                private String powerName;
                private String permissionCode;
                private List<NormActionTypesBean> normActionTypes;
                private List<ChildrenBean> children;

                public AppNormPowersBean() {
                }

                /**
                 * Reads permissionCode before powerName, opposite to the field declaration order,
                 * then reads each of the two lists into a new ArrayList. All four reads must stay
                 * in writeToParcel's order.
                 */
                protected AppNormPowersBean(Parcel in) {
                    permissionCode = in.readString();
                    powerName = in.readString();
                    normActionTypes = new ArrayList<NormPowersBean.AppNormPowersBean.NormActionTypesBean>();
                    in.readList(normActionTypes, NormActionTypesBean.class.getClassLoader());
                    children = new ArrayList<NormPowersBean.AppNormPowersBean.ChildrenBean>();
                    in.readList(children, ChildrenBean.class.getClassLoader());
                }

                public static final Creator<AppNormPowersBean> CREATOR = new Creator<AppNormPowersBean>() {
                    @Override
                    public AppNormPowersBean createFromParcel(Parcel in) {
                        return new AppNormPowersBean(in);
                    }

                    @Override
                    public AppNormPowersBean[] newArray(int size) {
                        return new AppNormPowersBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Returns the live children list.
                 */
                public List<ChildrenBean> getChildren() {
                    return children;
                }

                public List<NormActionTypesBean> getNormActionTypes() {
                    return normActionTypes;
                }

                public String getPermissionCode() {
                    return permissionCode;
                }

                public String getPowerName() {
                    return powerName;
                }


                public void setChildren(List<ChildrenBean> children) {
                    this.children = children;
                }

                public void setNormActionTypes(List<NormActionTypesBean> normActionTypes) {
                    this.normActionTypes = normActionTypes;
                }

                public void setPermissionCode(String permissionCode) {
                    this.permissionCode = permissionCode;
                }

                public void setPowerName(String powerName) {
                    this.powerName = powerName;
                }


                /**
                 * Uses the same four-item order as the constructor: permissionCode, powerName,
                 * normActionTypes, children.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(permissionCode);
                    dest.writeString(powerName);
                    dest.writeList(normActionTypes);
                    dest.writeList(children);
                }

                /**
                 * An action on a power, stored as an int type plus the granted and
                 * inherited-from-role flags.
                 */
                public static class NormActionTypesBean implements Parcelable {

                    private int actionType;
                    private boolean isGranted;
                    private boolean isInheritFromRole;


                    /**
                     * Reads the int, then two flag bytes; 0 gives false and any other value gives
                     * true.
                     */
                    protected NormActionTypesBean(Parcel in) {
                        actionType = in.readInt();
                        isGranted = in.readByte() != 0;
                        isInheritFromRole = in.readByte() != 0;

                    }

                    public static final Creator<NormActionTypesBean> CREATOR = new Creator<NormActionTypesBean>() {
                        @Override
                        public NormActionTypesBean createFromParcel(Parcel in) {
                            return new NormActionTypesBean(in);
                        }

                        @Override
                        public NormActionTypesBean[] newArray(int size) {
                            return new NormActionTypesBean[size];
                        }
                    };

                    /**
                     * Fields start at 0 and false until the setters run.
                     */
                    public NormActionTypesBean() {
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public int getActionType() {
                        return actionType;
                    }

                    public boolean isIsGranted() {
                        return isGranted;
                    }

                    public boolean isIsInheritFromRole() {
                        return isInheritFromRole;
                    }


                    public void setActionType(int actionType) {
                        this.actionType = actionType;
                    }

                    public void setIsGranted(boolean isGranted) {
                        this.isGranted = isGranted;
                    }

                    public void setIsInheritFromRole(boolean isInheritFromRole) {
                        this.isInheritFromRole = isInheritFromRole;
                    }


                    /**
                     * Writes actionType, then the two flags as 1 or 0. For example, actionType 2,
                     * granted and not inherited is written as 2, 1, 0.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(actionType);
                        dest.writeByte((byte) (isGranted ? 1 : 0));
                        dest.writeByte((byte) (isInheritFromRole ? 1 : 0));
                    }
                }

                /**
                 * A child power with the same shape as its parent (permission code, power name,
                 * action types), but its own children are kept as an untyped Object list.
                 */
                public static class ChildrenBean implements Parcelable {

                    private String permissionCode;
                    private String powerName;
                    private List<NormActionTypesBeanX> normActionTypes;
                    private List<Object> children;

                    public ChildrenBean() {
                    }


                    /**
                     * Mirrors writeToParcel: permissionCode, powerName, then the action types into
                     * a new list, then the children into another new list.
                     */
                    protected ChildrenBean(Parcel in) {
                        permissionCode = in.readString();
                        powerName = in.readString();
                        normActionTypes = new ArrayList<NormActionTypesBeanX>();
                        in.readList(normActionTypes, NormActionTypesBeanX.class.getClassLoader());
                        children = new ArrayList<Object>();
                        in.readList(children, Object.class.getClassLoader());
                    }

                    public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
                        @Override
                        public ChildrenBean createFromParcel(Parcel in) {
                            return new ChildrenBean(in);
                        }

                        @Override
                        public ChildrenBean[] newArray(int size) {
                            return new ChildrenBean[size];
                        }
                    };

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Returns the stored list typed as List<?>, so callers can read its elements
                     * only as Object.
                     */
                    public List<?> getChildren() {
                        return children;
                    }

                    public List<NormActionTypesBeanX> getNormActionTypes() {
                        return normActionTypes;
                    }

                    public String getPermissionCode() {
                        return permissionCode;
                    }

                    public String getPowerName() {
                        return powerName;
                    }

                    public void setChildren(List<Object> children) {
                        this.children = children;
                    }

                    public void setNormActionTypes(List<NormActionTypesBeanX> normActionTypes) {
                        this.normActionTypes = normActionTypes;
                    }

                    public void setPermissionCode(String permissionCode) {
                        this.permissionCode = permissionCode;
                    }

                    public void setPowerName(String powerName) {
                        this.powerName = powerName;
                    }


                    /**
                     * Uses the same order as the constructor. The children are written by
                     * writeList, so each element must be a value a Parcel can write.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(permissionCode);
                        dest.writeString(powerName);
                        dest.writeList(normActionTypes);
                        dest.writeList(children);
                    }

                    /**
                     * Same fields and parcel layout as NormActionTypesBean, used for a child
                     * power's action types. Being a separate type, it cannot be stored in a list
                     * of the other.
                     */
                    public static class NormActionTypesBeanX implements Parcelable {
                        private int actionType;
                        private boolean isGranted;
                        private boolean isInheritFromRole;


                        /**
                         * Reads the int, then two flag bytes, matching writeToParcel.
                         */
                        protected NormActionTypesBeanX(Parcel in) {
                            actionType = in.readInt();
                            isGranted = in.readByte() != 0;
                            isInheritFromRole = in.readByte() != 0;
                        }

                        /**
                         * Rebuilds a NormActionTypesBeanX through the protected constructor.
                         */
                        public static final Creator<NormActionTypesBeanX> CREATOR = new Creator<NormActionTypesBeanX>() {
                            @Override
                            public NormActionTypesBeanX createFromParcel(Parcel in) {
                                return new NormActionTypesBeanX(in);
                            }

                            @Override
                            public NormActionTypesBeanX[] newArray(int size) {
                                return new NormActionTypesBeanX[size];
                            }
                        };

                        public NormActionTypesBeanX() {
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        public int getActionType() {
                            return actionType;
                        }

                        public boolean isIsGranted() {
                            return isGranted;
                        }

                        public boolean isIsInheritFromRole() {
                            return isInheritFromRole;
                        }

                        public void setActionType(int actionType) {
                            this.actionType = actionType;
                        }

                        public void setIsGranted(boolean isGranted) {
                            this.isGranted = isGranted;
                        }

                        public void setIsInheritFromRole(boolean isInheritFromRole) {
                            this.isInheritFromRole = isInheritFromRole;
                        }


                        /**
                         * Same layout as NormActionTypesBean: actionType, then the granted and
                         * inherited flags as 1 or 0.
                         */
                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeInt(actionType);
                            dest.writeByte((byte) (isGranted ? 1 : 0));
                            dest.writeByte((byte) (isInheritFromRole ? 1 : 0));
                        }
                    }


                }
            }
        }
    }

    /**
     * Error text carried beside the code. details, message and validationErrors are plain strings,
     * null until set or unparceled.
     */
    public static class ErrorBean implements Parcelable {

        private String details;
        private String message;
        private String validationErrors;

        public ErrorBean() {
        }

        /**
         * Reads details, message and validationErrors in the order writeToParcel writes them.
         */
        protected ErrorBean(Parcel in) {
            details = in.readString();
            message = in.readString();
            validationErrors = in.readString();
        }

        /**
         * Rebuilds an ErrorBean through the protected constructor.
         */
        public static final Creator<ErrorBean> CREATOR = new Creator<ErrorBean>() {
            @Override
            public ErrorBean createFromParcel(Parcel in) {
                return new ErrorBean(in);
            }

            @Override
            public ErrorBean[] newArray(int size) {
                return new ErrorBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDetails() {
            return details;
        }

        public String getMessage() {
            return message;
        }

        public String getValidationErrors() {
            return validationErrors;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setValidationErrors(String validationErrors) {
            this.validationErrors = validationErrors;
        }

        /**
         * Writes the strings in declaration order; the constructor must keep reading in this same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(details);
            dest.writeString(message);
            dest.writeString(validationErrors);
        }
    }
}
