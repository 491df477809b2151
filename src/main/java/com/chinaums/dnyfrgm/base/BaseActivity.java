/*
 * Hosts the plug-in's pages in one FrameLayout. openPage looks a page id up in PageMap, creates
 * that Fragment class by reflection and swaps it into the container, and earlier pages go onto the
 * fragment back stack; popPage and the back key unwind that stack. The current page is whichever
 * fragment sits in the container, and its tag, the page id, decides whether a page's dialog
 * requests are still shown. Key and back presses go to the current BaseFragment first, and
 * BaseFragment calls back into this activity for navigation, titles, dialogs and the payment
 * result.
 */
package com.chinaums.dnyfrgm.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.chinaums.dnyfrgm.fw.PageMap;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.DialogUtils;
import com.chinaums.mpos.app.MyApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 页面框架的宿主 Activity：按页面 id 打开页面(Fragment)，页面叠放在返回栈中。
 */
public class BaseActivity extends Activity {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Bundle key under which onSaveInstanceState keeps the container's view id for the next
     * onCreate.
     */
    private static final String KEY_CONTAINER_ID = "base_activity_container_id";

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // After recreation the saved id is reused so the container has the same id the restored
        // fragments were added to, and the FragmentManager can put them back; a fresh start gets a
        // generated id.
        container.setId(savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                ? savedInstanceState.getInt(KEY_CONTAINER_ID)
                : android.view.View.generateViewId());
        setContentView(container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (container != null) {
            outState.putInt(KEY_CONTAINER_ID, container.getId());
        }
    }

    /**
     * A null bundle becomes an empty one inside PageSwitchParam, so every page receives non-null
     * arguments.
     */
    public Fragment openPage(String pageId, Bundle bundle, PageSwitcherConst.AnimType animType) {
        return openPage(new PageSwitchParam(pageId, bundle, animType));
    }

    /**
     * 打开页面：新页面替换当前页面，当前页面进返回栈。
     */
    public Fragment openPage(PageSwitchParam switchParam) {
        // An unknown or null id gives null here and then the IllegalArgumentException below.
        String className = PageMap.getPageClass(switchParam.pageId);
        if (className == null) {
            throw new IllegalArgumentException("unknown page " + switchParam.pageId);
        }
        Fragment page;
        try {
            // Needs a public no-argument constructor. Any failure, including a class that is not a
            // Fragment (ClassCastException), is rethrown as IllegalStateException with the cause
            // kept.
            page = (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create page " + switchParam.pageId, e);
        }
        page.setArguments(switchParam.bundle);
        FragmentManager fm = getFragmentManager();
        // The first page is not put on the back stack, so that popPage finishes the activity
        // rather than leaving an empty container. Example: open A, then B; A is not stacked and B
        // is; back from B shows A, and back from A finishes.
        boolean first = fm.findFragmentById(container.getId()) == null;
        // The tag is the page id, which getPageTag later reads back through getTag.
        android.app.FragmentTransaction ft = fm.beginTransaction().replace(container.getId(), page, switchParam.pageId);
        if (!first) {
            ft.addToBackStack(switchParam.pageId);
        }
        // The commit is scheduled rather than run at once, so the returned page may not be
        // attached yet. Allowing state loss avoids the exception when this runs after state was
        // saved, but such a transaction may not survive a restore.
        ft.commitAllowingStateLoss();
        return page;
    }

    /**
     * 关闭当前页面，没有上一页时关闭 Activity。
     */
    public void popPage() {
        FragmentManager fm = getFragmentManager();
        // Only stacked pages are counted, so the first page never adds to this count.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    protected BaseFragment getCurrentPage() {
        // Null before onCreate has made the container, while the container is empty, or when the
        // fragment there is not a BaseFragment.
        Fragment page = container == null ? null : getFragmentManager().findFragmentById(container.getId());
        return page instanceof BaseFragment ? (BaseFragment) page : null;
    }

    /**
     * 交易结果交回调用方，并关闭插件页面。
     */
    public void returnPayResult(Bundle result) {
        MyApplication.returnResult(result, this);
    }

    /** 当前页面的标记（页面 id） */
    public String getPageTag() {
        BaseFragment page = getCurrentPage();
        return page == null ? null : page.getTag();
    }

    /** pageTag 为空，或就是当前页面 */
    public boolean isCurrentPage(String pageTag) {
        // A null tag always passes. Otherwise the tag must equal the current page's tag:
        // "page_refund" while "page_swipe_card" is on top gives false, and with no current page
        // any non-null tag gives false.
        return pageTag == null || pageTag.equals(getPageTag());
    }

    public void showLoading(String msg, boolean cancelable, String pageTag) {
        // Requests from a page that has been replaced are dropped silently.
        if (isCurrentPage(pageTag)) {
            DialogUtils.showLoading(this, msg, cancelable);
        }
    }

    public void showConfirmDialog(String msg, String yes, String no, Runnable onYes, Runnable onNo, String pageTag) {
        if (isCurrentPage(pageTag)) {
            DialogUtils.showConfirm(this, msg, yes, no, onYes, onNo);
        }
    }

    /**
     * 标题：show 为 false 时不显示标题文字
     */
    public void showHeadOrNot(boolean show, String title) {
        // The title becomes empty when show is false or title is null.
        setTitle(show && title != null ? title : "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment page = getCurrentPage();
        // The current page sees the key first; unhandled keys fall through to the default Activity
        // handling.
        if (page != null && page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        BaseFragment page = getCurrentPage();
        if (page != null && page.onBackPressed()) {
            return;
        }
        // Goes to popPage instead of super.onBackPressed: one page is popped, or the activity
        // finishes when only the first page is left.
        popPage();
    }
}
