/*
 * Gives each subclass a logger named after its own runtime class.
 */
package com.galtedex.dianxin.fragment;

import android.support.v4.app.Fragment;

import com.galtedex.dianxin.utils.LogFactory;

import org.slf4j.Logger;

public class BaseFragment extends Fragment {

    protected Logger logger = LogFactory.getLogger(getClass());

}
