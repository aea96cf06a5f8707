/*
 * Lists saved search keywords. Tapping a keyword reports it through RecordListener.onRecordClick,
 * and tapping the remove icon opens a confirmation dialog. Confirming removes the keyword from the
 * adapter's data, saves the shorter list with PreferenceCache.saveSearchKeywords and refreshes the
 * list. This keeps the stored history and the displayed rows in step. Cancelling only dismisses
 * the dialog.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;

import java.util.List;

public class SearchRecordAdapter extends CommonAdapter<String> {
    public SearchRecordAdapter(Context context, List<String> list) {
        super(context, R.layout.item_search_record, list);
    }

    /**
     * hideKeyboard runs before the dialog appears, whether or not the user confirms.
     */
    private void showDeleteDialog(String keywords) {
        if (listener != null)
            listener.hideKeyboard();

        // The dialog has no title, a cancel button that only dismisses it, and a confirm button
        // that deletes the record.
        CommonDialog.create(context)
                .hideTitle()
                .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        // List.remove(Object) drops only the first equal string. If the history
                        // held a duplicate keyword, one copy would stay.
                        data.remove(keywords);

                        // The shorter list is saved before the refresh, so the stored history
                        // matches what the list shows next.
                        PreferenceCache.saveSearchKeywords(data);
                        notifyDataChanged();
                        dialog.dismiss();
                    }
                })
                .setContent(R.string.prompt_delete_search_record)
                .build(false, true)
                .show();
    }

    @Override
    public void convert(RecyclerViewHolder helper, final String keywords, int position) {
        // The keyword is both the displayed text and the value passed to each click handler for
        // this row.
        helper.setText(R.id.record_txt, keywords);
        helper.getView(R.id.record_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onRecordClick(keywords);
            }
        });

        helper.getView(R.id.remove_record_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion always goes through the confirmation dialog rather than removing the
                // keyword straight away.
                showDeleteDialog(keywords);
            }
        });
    }

    /**
     * The listener stays null until setListener is called. Until then, keyword taps do nothing and
     * the keyboard is not hidden.
     */
    private RecordListener listener;

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public interface RecordListener {
        void onRecordClick(String keywords);

        void hideKeyboard();
    }
}
