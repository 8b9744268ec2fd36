/*
 * Single-method callback that receives one RecyclerView.ViewHolder to bind.
 */
package org.caldador.register.event;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderBinder {
    void bind(RecyclerView.ViewHolder holder);
}
