// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not on Maven Central: the texts
// a pull-to-refresh header or footer shows while being pulled, once pulled far enough, and while refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
