/*
 * Fragment base that makes each subclass implement a no-argument update method.
 */
package com.soldanix.skylight.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void update();
}
