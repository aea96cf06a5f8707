package com.tb.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Replacement of the yykEmoji panel (com.tb.emoji, not served): a grid of Unicode emoji built in
 * code, with a delete key as the last cell. The host activity implements {@link
 * OnEmojiSelectListener}: a tap on an emoji calls onEmojiSelected, the delete key onEmojiDelete.
 */
public class FaceFragment extends Fragment {

    private static final String DELETE = "\u232B";
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F,
            0x1F612, 0x1F614, 0x1F622, 0x1F62D, 0x1F621, 0x1F620, 0x1F631, 0x1F633,
            0x1F637, 0x1F634, 0x1F914, 0x1F917, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F4AA, 0x1F44C, 0x270C, 0x2764, 0x1F494, 0x1F339, 0x1F381, 0x1F389,
    };

    private OnEmojiSelectListener listener;

    public static FaceFragment newInstance() {
        return new FaceFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmojiSelectListener) {
            listener = (OnEmojiSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(8);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == EMOJI.length) {
                    listener.onEmojiDelete();
                } else {
                    listener.onEmojiSelected(new Emoji(new String(Character.toChars(EMOJI[position]))));
                }
            }
        });
        return grid;
    }

    private static class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EMOJI.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == EMOJI.length ? DELETE : new String(Character.toChars(EMOJI[position]));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(parent.getContext());
            cell.setText((String) getItem(position));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    parent.getResources().getDisplayMetrics());
            cell.setPadding(0, pad, 0, pad);
            return cell;
        }
    }

    public interface OnEmojiSelectListener {
        void onEmojiSelected(Emoji emoji);

        void onEmojiDelete();
    }
}
