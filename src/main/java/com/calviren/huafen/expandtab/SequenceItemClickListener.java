/*
 * Relays a tap on a sort row to the owning ViewRight's select listener.
 */
package com.calviren.huafen.expandtab;

import android.view.View;

import com.calviren.huafen.beans.SequenceBean;

class SequenceItemClickListener implements SequenceAdapter.OnSequenceItemListener {
    final ViewRight viewRight;

    SequenceItemClickListener(ViewRight viewRight) {
        this.viewRight = viewRight;

    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps made before a listener is set are dropped. The position indexes viewRight.list, the
        // same list ViewRight gave its adapter.
        if(viewRight.mOnSelectListener!=null){
            viewRight.mOnSelectListener.getValue(viewRight.list.get(position));
        }
    }
}
