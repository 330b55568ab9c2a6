/*
 * Declares two callbacks: one for pull-down refresh and one for loading more.
 */
package com.galtedex.dianxin.pulltorefreshlistview;

public interface OnRefreshListener {

    void onDownPullRefresh();

    void onLoadingMore();

}
