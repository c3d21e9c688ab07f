/*
 * Sets a StatusViewHolder's txtStatus from the R.id.txtStatus view on construction. unbind clears
 * both that field and its own target reference, so a second unbind does nothing.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnonia.jaymahakalstatus.R;

public class StatusFragmentAdapter$StatusViewHolder_ViewBinding implements Unbinder {
    private StatusFragmentAdapter.StatusViewHolder target;

    public StatusFragmentAdapter$StatusViewHolder_ViewBinding(StatusFragmentAdapter.StatusViewHolder target, View source) {
        this.target = target;
        target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.txtStatus = null;
            target = null;
        }
    }
}
