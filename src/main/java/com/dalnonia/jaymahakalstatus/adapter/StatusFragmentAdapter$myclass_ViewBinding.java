package com.dalnonia.jaymahakalstatus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalnonia.jaymahakalstatus.R;

/**
 * Binds txtStatus from the row view. unbind clears that field and the target so the holder lets go
 * of the view.
 */
public class StatusFragmentAdapter$myclass_ViewBinding implements Unbinder {
    private StatusFragmentAdapter.myclass target;

    public StatusFragmentAdapter$myclass_ViewBinding(StatusFragmentAdapter.myclass target, View source) {
        this.target = target;
        target.txtStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        // A repeated unbind does nothing because target is already null.
        if (target != null) {
            target.txtStatus = null;
            target = null;
        }
    }
}
