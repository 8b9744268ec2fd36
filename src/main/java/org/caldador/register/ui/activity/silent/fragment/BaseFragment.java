/*
 * Gives each subclass an empty arguments Bundle at construction, so getArguments() starts out
 * non-null.
 */
package org.caldador.register.ui.activity.silent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public BaseFragment() {
        setArguments(new Bundle());
    }
}
