/*
 * Decides whether the current user may perform a named action, showing a toast and returning false
 * when not. Three static tables turn Chinese function, module and action names into code strings.
 * These codes are matched against a three-level AuthData tree (function, then module, then action)
 * held by a lazily created single instance. Callers must install the tree with setAuthDataList
 * before checks can pass through it. checkAuth works from names and first applies a shop
 * audit-status gate read from Prefs; checkAuthCode takes codes directly and skips that gate.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.bean.AuthData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthUtils implements Serializable {
    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static AuthUtils mAuthUtils;
    /**
     * Preference store read on every name-based check to get the audit status; it is taken once,
     * in the constructor.
     */
    private Prefs mPrefs;
    /**
     * Permission tree of function nodes whose children are module nodes, whose children are action
     * nodes, each carrying a code; null until setAuthDataList is called.
     */
    private List<AuthData> mAuthDataList;
    private static final long serialVersionUID = 2651499721690232357L;
    /**
     * Maps a top-level function name to its code. The names 菜品管理 and 估清 also appear as keys in
     * ModuleMap; the maps are separate, so these keys do not collide.
     */
    private static Map<String, String> FunctionMap = new HashMap<>();
    /**
     * Maps a module name to its code. It is one flat map across all functions, so each module name
     * can appear only once.
     */
    private static Map<String, String> ModuleMap = new HashMap<>();
    /**
     * Keyed by module name, a hyphen, then action name. For example, module 点单 with action 新增
     * becomes the key 点单-新增, which gives 20000202.
     */
    private static Map<String, String> ActionMap = new HashMap<>();

    /**
     * Toast text for a denial found by walking the tree; denials from the audit gate show the
     * R.string.examine_warn resource instead.
     */
    private static final String ERROR_MSG = "您暂时没有操作权限！请联系管理员添加权限！";

    static {
        // The static block runs once when the class loads, so all three tables are full before any
        // instance can run a check.
        FunctionMap.put("前台营业", "2000");
        FunctionMap.put("交易记录", "2001");
        FunctionMap.put("基础设置", "2002");
        FunctionMap.put("菜品管理", "2003");
        FunctionMap.put("员工管理", "2004");
        FunctionMap.put("打印管理", "2005");
        FunctionMap.put("估清", "2006");
        // 前台营业
        ModuleMap.put("开台", "200001");
        // Action keys must match ModuleName + "-" + actionName exactly as built in
        // checkAuthByModle, or the lookup returns null and the check fails.
        ActionMap.put("开台-查看", "20000101");
        ActionMap.put("开台-新增", "20000102");
        ActionMap.put("开台-编辑", "20000103");
        ActionMap.put("开台-删除", "20000104");
        ActionMap.put("开台-操作", "20000105");

        ModuleMap.put("点单", "200002");
        ActionMap.put("点单-查看", "20000201");
        ActionMap.put("点单-新增", "20000202");
        ActionMap.put("点单-编辑", "20000203");
        ActionMap.put("点单-删除", "20000204");
        ActionMap.put("点单-操作", "20000205");

        ModuleMap.put("查单", "200003");
        ActionMap.put("查单-查看", "20000301");
        ActionMap.put("查单-操作", "20000302");

        ModuleMap.put("预定", "200004");
        ActionMap.put("预定-查看", "20000401");
        ActionMap.put("预定-新增", "20000402");
        ActionMap.put("预定-操作", "20000403");


        ModuleMap.put("排队", "200005");
        ActionMap.put("排队-查看", "20000501");
        ActionMap.put("排队-新增", "20000502");
        ActionMap.put("排队-操作", "20000503");

        ModuleMap.put("充值", "200006");
        ActionMap.put("充值-操作", "20000601");

        ModuleMap.put("交班", "200007");
        ActionMap.put("交班-新增", "20000701");
        ActionMap.put("交班-操作", "20000702");

        ModuleMap.put("退卡", "200008");
        ActionMap.put("退卡-操作", "20000801");

        ModuleMap.put("开钱箱", "200009");
        ActionMap.put("开钱箱-操作", "20000901");

        // Codes are only compared as whole strings against the codes in the AuthData tree, so each
        // value here must equal that node's code character for character.
        ModuleMap.put("兑换", "2000010");
        ActionMap.put("兑换-操作", "20001001");

        ModuleMap.put("开纸斗", "2000011");
        ActionMap.put("开纸斗-操作", "20001101");

        ModuleMap.put("锁定", "2000012");
        ActionMap.put("锁定-操作", "20001201");

        ModuleMap.put("下单", "2000013");
        ActionMap.put("下单-操作", "200001301");

        ModuleMap.put("退菜", "2000014");
        ActionMap.put("退菜-操作", "200001401");

        ModuleMap.put("赠菜", "2000015");
        ActionMap.put("赠菜-操作", "200001501");

        ModuleMap.put("催菜", "2000016");
        ActionMap.put("催菜-操作", "200001601");

        ModuleMap.put("转菜", "2000017");
        ActionMap.put("转菜-操作", "200001701");

        ModuleMap.put("整卓转菜", "2000018");
        ActionMap.put("整卓转菜-操作", "20001801");

        ModuleMap.put("补打厨房小票", "2000019");
        ActionMap.put("补打厨房小票-操作", "200001901");

        ModuleMap.put("退单", "2000021");
        ActionMap.put("退单-操作", "200002101");

        ModuleMap.put("结账", "2000022");
        ActionMap.put("结账-操作", "200002201");

        // 交易记录
        ModuleMap.put("交易流水", "2000101");
        ActionMap.put("交易流水-查看", "200010101");

        ModuleMap.put("营业额报表", "2000102");
        ActionMap.put("营业额报表-查看", "200010201");

        ModuleMap.put("营业额收款", "2000103");
        ActionMap.put("营业额收款-查看", "200010301");

        ModuleMap.put("营业分析", "2000104");
        ActionMap.put("营业分析-查看", "200010401");

        ModuleMap.put("菜品销量统计", "2000105");
        ActionMap.put("菜品销量统计-查看", "200010501");

        // 基础设置
        ModuleMap.put("餐区管理", "2000201");
        ActionMap.put("餐区管理-查看", "200020101");
        ActionMap.put("餐区管理-新增", "200020102");
        ActionMap.put("餐区管理-编辑", "200020103");
        ActionMap.put("餐区管理-删除", "200020104");

        ModuleMap.put("餐桌类型管理", "2000202");
        ActionMap.put("餐桌类型管理-查看", "200020201");
        ActionMap.put("餐桌类型管理-新增", "200020202");
        ActionMap.put("餐桌类型管理-编辑", "200020203");
        ActionMap.put("餐桌类型管理-删除", "200020204");

        ModuleMap.put("餐桌管理", "2000203");
        ActionMap.put("餐桌管理-查看", "200020301");
        ActionMap.put("餐桌管理-新增", "200020302");
        ActionMap.put("餐桌管理-编辑", "200020303");
        ActionMap.put("餐桌管理-删除", "200020304");

        ModuleMap.put("理由要求", "2000204");
        ActionMap.put("理由要求-查看", "200020401");
        ActionMap.put("理由要求-新增", "200020402");
        ActionMap.put("理由要求-编辑", "200020403");
        ActionMap.put("理由要求-删除", "200020404");

        ModuleMap.put("拼桌设置", "2000205");
        ActionMap.put("拼桌设置-查看", "200020501");
        ActionMap.put("拼桌设置-编辑", "200020502");
        ActionMap.put("拼桌设置-操作", "200020503");

        ModuleMap.put("发票设置", "2000206");
        ActionMap.put("发票设置-查看", "200020601");
        ActionMap.put("发票设置-编辑", "200020602");
        ActionMap.put("发票设置-操作", "200020603");

        ModuleMap.put("预约管理", "2000207");
        ActionMap.put("预约管理-查看", "200020701");
        ActionMap.put("预约管理-编辑", "200020702");
        ActionMap.put("预约管理-操作", "200020703");

        ModuleMap.put("排队管理", "2000208");
        ActionMap.put("排队管理-查看", "200020801");
        ActionMap.put("排队管理-编辑", "200020802");
        ActionMap.put("排队管理-操作", "200020803");


        ModuleMap.put("外卖管理", "2000209");
        ActionMap.put("外卖管理-查看", "200020901");


        // 菜品管理
        ModuleMap.put("菜品管理", "2000301");
        ActionMap.put("菜品管理-查看", "200030101");
        ActionMap.put("菜品管理-新增", "200030102");
        ActionMap.put("菜品管理-编辑", "200030103");
        ActionMap.put("菜品管理-删除", "200030104");

        ModuleMap.put("套餐管理", "2000302");
        ActionMap.put("套餐管理-查看", "200030201");
        ActionMap.put("套餐管理-新增", "200030202");
        ActionMap.put("套餐管理-编辑", "200030203");
        ActionMap.put("套餐管理-删除", "200030204");

        ModuleMap.put("菜品活动", "2000303");
        ActionMap.put("菜品活动-查看", "200030301");
        ActionMap.put("菜品活动-新增", "200030302");
        ActionMap.put("菜品活动-编辑", "200030303");
        ActionMap.put("菜品活动-删除", "200030304");

        ModuleMap.put("分类设置", "2000304");
        ActionMap.put("分类设置-查看", "200030401");
        ActionMap.put("分类设置-新增", "200030402");
        ActionMap.put("分类设置-编辑", "200030403");
        ActionMap.put("分类设置-删除", "200030404");

        ModuleMap.put("茶位费设置", "2000305");
        ActionMap.put("茶位费设置-查看", "200030501");
        ActionMap.put("茶位费设置-编辑", "200030502");

        ModuleMap.put("口味设置", "2000306");
        ActionMap.put("口味设置-查看", "200030601");
        ActionMap.put("口味设置-新增", "200030602");
        ActionMap.put("口味设置-编辑", "200030603");
        ActionMap.put("口味设置-删除", "200030604");

        ModuleMap.put("规格管理", "2000307");
        ActionMap.put("规格管理-查看", "200030701");
        ActionMap.put("规格管理-新增", "200030702");
        ActionMap.put("规格管理-编辑", "200030703");
        ActionMap.put("规格管理-删除", "200030704");

        ModuleMap.put("配料管理", "2000308");
        ActionMap.put("配料管理-查看", "200030801");
        ActionMap.put("配料管理-新增", "200030802");
        ActionMap.put("配料管理-编辑", "200030803");
        ActionMap.put("配料管理-删除", "200030804");
        // 员工管理
        ModuleMap.put("工种设置", "2000401");
        ActionMap.put("工种设置-查看", "200040101");
        ActionMap.put("工种设置-新增", "200040102");
        ActionMap.put("工种设置-编辑", "200040103");
        ActionMap.put("工种设置-删除", "200040104");


        ModuleMap.put("店员管理", "2000402");
        ActionMap.put("店员管理-查看", "200040201");
        ActionMap.put("店员管理-新增", "200040202");
        ActionMap.put("店员管理-编辑", "200040203");
        ActionMap.put("店员管理-删除", "200040204");

        // 打印管理
        ModuleMap.put("设备管理", "2000501");
        ActionMap.put("设备管理-查看", "200050101");
        ActionMap.put("设备管理-新增", "200050102");
        ActionMap.put("设备管理-编辑", "200050103");
        ActionMap.put("设备管理-删除", "200050104");


        ModuleMap.put("模板管理", "2000502");
        ActionMap.put("模板管理-查看", "200050201");
        ActionMap.put("模板管理-编辑", "200050202");

        // 估清
        ModuleMap.put("估清", "2000601");
        ActionMap.put("估清-操作", "200060101");

    }


    /**
     * Private, so instances come only from getInstance; it picks up the Prefs singleton once for
     * later audit-status reads.
     */
    private AuthUtils() {
        mPrefs = Prefs.getInstance();

    }

    /**
     * Resolves the three names to codes, then either applies the audit gate or walks the tree. It
     * returns true only when one function node, one of its module children and one of that
     * module's action children each equal the resolved codes.
     */
    private boolean checkAuthByModle(Context context, String function, String ModuleName, String actionName) {
        Tool.logd("checkAuth:" + function + ",ModuleName:" + ModuleName + ",actionName:" + actionName);
        // A name missing from its table yields null; TextUtils.isEmpty(null) is true, so that
        // level can never match and the tree walk ends in denial.
        String code = FunctionMap.get(function);
        String ModuleCode = ModuleMap.get(ModuleName);
        // For example, ModuleName 查单 and actionName 操作 build the key 查单-操作 and resolve to
        // 20000302.
        String actionCode = ActionMap.get(ModuleName + "-" + actionName);
        Tool.logd("checkAuth code:" + code + ",ModuleCode:" + ModuleCode + ",actionCode:" + actionCode);
        // Shops not yet audited are denied some modules but allowed everything else
        if (mPrefs.getInt(Key.AUDIT_STATUS, -1) != 1) {
            // function and ModuleName must be non-null here because equals is called on them. A
            // missing AUDIT_STATUS reads as -1, which also counts as not audited.
            if (function.equals("基础设置")) {
                if (ModuleName.equals("外卖管理") || ModuleName.equals("发票设置") || ModuleName.equals("预约管理")) {
                    showError(context);
                    return false;
                }
            } else if (function.equals("交易记录")) {
                if (ModuleName.equals("营业分析") || ModuleName.equals("菜品销量统计")) {
                    showError(context);
                    return false;
                }
            } else if (function.equals("前台营业")) {
                if (ModuleName.equals("预定") || ModuleName.equals("充值") || ModuleName.equals("退卡") || ModuleName.equals("兑换")) {
                    showError(context);
                    return false;
                }
            }
            // Any other function/module pair is allowed without consulting mAuthDataList,
            // including names absent from the tables. For example, 前台营业 with 点单 returns true here.
            return true;
        }
        // For an audited shop, a null or empty tree skips the loop and falls through to denial.
        // checkAuthCode treats the same case as allowed.
        if (mAuthDataList != null && mAuthDataList.size() > 0) {
            for (AuthData authData : mAuthDataList) {

                // Logs each top-level node visited, with its child count (0 when children is
                // null), before any code comparison.
                Log.i("AuthData", "menuName==" + authData.getMenuName() + "  frontName==" + authData.getFrontName() + "   Children==" + (authData.getChildren() == null ? 0 : authData.getChildren().size()));
                if (!TextUtils.isEmpty(authData.getCode())) {
                    if (!TextUtils.isEmpty(code) && authData.getCode().equals(code)) {
                        // The first function node whose code matches but that has no module
                        // children denies at once; later nodes with the same code are not
                        // examined.
                        if (authData.getChildren() == null || authData.getChildren().size() == 0) {
                            Tool.toastShow(context, ERROR_MSG);
                            Log.i("AuthData", "authData.getChildren().size() == 0");
                            return false;
                        }
                        for (AuthData.ChildrenBeanX childData : authData.getChildren()) {

                            if (!TextUtils.isEmpty(childData.getCode())) {
                                if (!TextUtils.isEmpty(ModuleCode) && childData.getCode().equals(ModuleCode)) {
                                    // The same rule applies one level down: the first module match
                                    // without action children ends the search with a denial.
                                    if (childData.getChildren() == null || childData.getChildren().size() == 0) {
                                        Tool.toastShow(context, ERROR_MSG);
                                        Log.i("AuthData", "childData.getChildren() == null");
                                        return false;
                                    }
                                    for (AuthData.ChildrenBeanX.ChildrenBean childrenAction : childData.getChildren()) {
                                        if (!TextUtils.isEmpty(childrenAction.getCode())) {
                                            if (!TextUtils.isEmpty(actionCode) && childrenAction.getCode().equals(actionCode)) {
                                                // Access is granted on the first exact action-code
                                                // match. If a matched module has no matching action,
                                                // the loops simply continue to the next module and
                                                // function nodes.
                                                return true;
                                            }
                                        }
                                    }

                                }
                            }


                        }

                    }

                }
            }
        }

        // Reached when no function code matched, or when matches existed but no action code equal
        // to actionCode was found under them.
        Tool.toastShow(context, ERROR_MSG);

        return false;
    }


    /**
     * Creates the instance on the first call and returns that same object afterwards; the tree set
     * on it is shared by every caller.
     */
    public static AuthUtils getInstance() {
        if (mAuthUtils == null) {
            mAuthUtils = new AuthUtils();
        }
        return mAuthUtils;
    }

    /**
     * Audit-gate denials use a long toast with a string resource rather than ERROR_MSG.
     */
    private void showError(Context context) {
        Tool.toastLongShow(context, R.string.examine_warn);
    }


    /**
     * Public entry point by names; all logic, including the audit gate, lives in checkAuthByModle.
     */
    public boolean checkAuth(Context context, String function, String ModuleName, String actionName) {
        return checkAuthByModle(context, function, ModuleName, actionName);
    }


    /**
     * Same tree walk as checkAuthByModle, but on codes the caller already holds and with no
     * audit-status check. An empty or null code at any level never matches, so a non-empty tree
     * then denies.
     */
    public boolean checkAuthCode(Context context, String code, String ModuleCode, String actionCode) {
        Tool.logd("checkAuth:" + code + ",ModuleName:" + ModuleCode + ",actionName:" + actionCode);
        // Without any auth data everything is allowed
        boolean isAuth = true;
        if (mAuthDataList != null && mAuthDataList.size() > 0) {
            for (AuthData authData : mAuthDataList) {
                if (!TextUtils.isEmpty(authData.getCode())) {
                    if (!TextUtils.isEmpty(code) && authData.getCode().equals(code)) {
                        if (authData.getChildren() == null || authData.getChildren().size() == 0) {
                            Tool.toastShow(context, ERROR_MSG);
                            return false;
                        }
                        for (AuthData.ChildrenBeanX childData : authData.getChildren()) {

                            if (!TextUtils.isEmpty(childData.getCode())) {
                                if (!TextUtils.isEmpty(ModuleCode) && childData.getCode().equals(ModuleCode)) {
                                    if (childData.getChildren() == null || childData.getChildren().size() == 0) {
                                        Tool.toastShow(context, ERROR_MSG);
                                        return false;
                                    }
                                    for (AuthData.ChildrenBeanX.ChildrenBean childrenAction : childData.getChildren()) {
                                        if (!TextUtils.isEmpty(childrenAction.getCode())) {
                                            if (!TextUtils.isEmpty(actionCode) && childrenAction.getCode().equals(actionCode)) {
                                                return true;
                                            }
                                        }
                                    }


                                }
                            }


                        }

                    }

                }
            }
            // Reached only when the tree had entries and the walk found no full
            // function/module/action match, so the request is denied.
            isAuth = false;
        }
        // isAuth stays true only when mAuthDataList is null or empty; in that case no toast is
        // shown.
        if (isAuth) {
            Tool.logd("isAuth:" + isAuth);
            return isAuth;
        }
        Tool.toastShow(context, ERROR_MSG);
        return false;
    }


    /**
     * Returns the stored list reference that the checks read, or null if none has been set.
     */
    public List<AuthData> getAuthDataList() {
        return mAuthDataList;
    }

    /**
     * Replaces the tree consulted by later checks. Passing null or an empty list makes
     * checkAuthCode allow everything and makes an audited checkAuth deny everything.
     */
    public void setAuthDataList(List<AuthData> authDataList) {
        this.mAuthDataList = authDataList;
    }
}
