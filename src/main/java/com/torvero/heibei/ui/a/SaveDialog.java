/*
 * A bottom-anchored dialog that closes on any bound click. It tells its listener only when the
 * save button was pressed, passing itself so the listener can tell which dialog acted.
 */
package com.torvero.heibei.ui.a;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.torvero.heibei.R;
import com.torvero.heibei.common.BaseDialog;

public class SaveDialog extends BaseDialog {

    public SaveDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_save;
    }

    @Override
    protected void initViews() {
        setWindowSize(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    } // end initViews

    @Override
    protected void initData() {
        bindClick(R.id.save_btnSave);
        bindClick(R.id.save_btnCancel);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {
        // Dismissal comes before the switch, so cancel, save and any other bound button all close
        // the dialog, and the listener runs after it has already closed.
        dismiss();
        switch (view.getId()) {
            case R.id.save_btnSave:
                if (getListener() != null) {
                    getListener().onDialogAction(this);
                }
                break;
        }
    }
}
