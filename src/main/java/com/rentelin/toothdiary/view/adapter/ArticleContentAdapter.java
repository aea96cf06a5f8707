/*
 * Backs the article editor list, where each item is either a text block or an image with a
 * description, and row 0 also carries the title field. Typing flows back into the data list
 * through text watchers. Focus and image selection are kept in the adapter's position fields:
 * listeners set them through setFocusTarget, which rebinds the list, and restoreFocus re-applies
 * them on each bind. insertContentList reads the focused content field and its caret to decide
 * where new items go, splitting a text block in two when the caret is mid-text.
 * getUnuploadedImages tags items with their index so updateImageUrl can write uploaded addresses
 * back into the same slots.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.KeyboardUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发文章时，文章内容的适配
 *
 */
public class ArticleContentAdapter extends CommonAdapter<ArticleContentEntity> {

    /**
     * Title text kept in the adapter so it survives rebinds; every row writes it into its title
     * field, but only row 0 shows that field.
     */
    private String title = "";

    /**
     * Index of the image row whose delete icon is shown, or -1 for none.
     */
    private int selectedImagePosition = -1;

    /**
     * At most one of these three positions is non-negative at a time, since setFocusTarget sets
     * one and resets the rest to -1.
     */
    private int focusedContentPosition = -1;
    private int focusedImageDescPosition = -1;
    private int focusedTitlePosition = -1;

    public EditText focusedContentEdit;
    public EditText focusedTitleEdit;
    public EditText focusedImageDescEdit;

    /**
     * Optional; each focus callback checks it for null before calling it.
     */
    private EditFocusListener listener;

    public String getTitle() {
        return this.title;
    }

    public int getFocusedContentPosition() {
        return focusedContentPosition;
    }

    public int getFocusedImageDescPosition() {
        return focusedImageDescPosition;
    }

    public int getFocusedTitlePosition() {
        return focusedTitlePosition;
    }

    /**
     * Called when the content, image description or title field gains focus, never on focus loss.
     */
    public interface EditFocusListener {
        void contentEditOnFocusChange(View v);
        void imageDescEditOnFocusChange(View v);
        void titleEditOnFocusChange(View v);
    }

    public void setListener(EditFocusListener listener) {
        this.listener = listener;
    }

    public ArticleContentAdapter(Context context, List<ArticleContentEntity> data) {
        super(context, R.layout.item_article_content_issue, data);
    }

    /**
     * Replaces every item with those parsed from content. Data and the content focus are cleared
     * first, so the insert falls to the end of the list.
     */
    public void setTitleAndContent(String title, String content) {
        this.title = title;
        data.clear();
        focusedContentPosition = -1;
        List<ArticleContentEntity> contentList = ArticleContentEntity.getContentList(content);
        insertContentList(contentList);
    }

    /**
     * 找出尚未上传的图片
     *
     * @return 尚未上传的图片列表
     */
    public List<ArticleContentEntity> getUnuploadedImages() {
        // An image counts as not yet uploaded when it has a non-empty URL that does not start with
        // the CDN prefix.
        List<ArticleContentEntity> images = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ArticleContentEntity entity = data.get(i);
            if (!TextUtils.isEmpty(entity.imageUrl) && !entity.imageUrl.startsWith("http://cdn.example/")) {
                // The item's list index is stored as its id so updateImageUrl can find the same
                // slot once the upload returns.
                entity.imageId = String.valueOf(i);
                images.add(entity);
            }
        }
        return images;
    }

    public void updateImageUrl(ArticleContentEntity resEntity) {
        if (resEntity != null && !TextUtils.isEmpty(resEntity.imageUrl)
                && !TextUtils.isEmpty(resEntity.imageId)) {
            // imageId must be the decimal index written by getUnuploadedImages; the URL is only
            // replaced when that slot still holds an image URL.
            int position = Integer.parseInt(resEntity.imageId);
            if (position >= 0 && position < data.size()
                    && !TextUtils.isEmpty(data.get(position).imageUrl)) {
                data.get(position).imageUrl = resEntity.imageUrl;
            }
        }
    }

    /**
     * Same test that makes insertContentList insert before the focused item rather than after or
     * inside it.
     */
    public boolean isCursorAtContentStart() {
        if (focusedContentEdit != null && focusedContentEdit.isFocused() && focusedContentPosition >= 0) {
            int length = focusedContentEdit.getText().toString().length();
            if (focusedContentEdit.getSelectionStart() == 0 && length > 0) {
                return true;
            }
        }
        return false;
    }

    public void insertContentList(List<ArticleContentEntity> contentList) {
        if (contentList == null || contentList.size() == 0) {
            return;
        }
        // Without a focused content field, for example after the title took focus, the new items
        // are appended at the end.
        if (focusedContentEdit != null && focusedContentEdit.isFocused() && focusedContentPosition >= 0) {
            int length = focusedContentEdit.getText().toString().length();
            int selectionStart = focusedContentEdit.getSelectionStart();
            // Caret at the start of non-empty text: the new items go before the focused item,
            // which shifts down.
            if (selectionStart == 0 && length > 0) {
                data.addAll(focusedContentPosition, contentList);
            } else if ((selectionStart == 0 && length == 0) || (selectionStart == length)) {
                // Empty field or caret at the end: the new items go right after the focused item.
                data.addAll(focusedContentPosition + 1, contentList);
            } else {
                // Caret mid-text splits the block: with "abcdef" and the caret at 3, "abc" stays
                // in place and a new text item "def" is inserted after it.
                String front = focusedContentEdit.getText().toString().substring(0, selectionStart);
                String back = focusedContentEdit.getText().toString().substring(selectionStart, length);
                data.get(focusedContentPosition).content = front;
                ArticleContentEntity contentEntity = new ArticleContentEntity();
                contentEntity.content = back;
                data.add(focusedContentPosition + 1, contentEntity);
                // Drops the last item of the caller's list, then inserts the rest at the same
                // index ahead of "def", giving [abc, items..., def].
                contentList.remove(contentList.size() - 1);
                data.addAll(focusedContentPosition + 1, contentList);
            }
        } else {
            data.addAll(contentList);
        }
        notifyDataChanged();
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final ArticleContentEntity entity, final int position) {
        // Keeps each holder out of RecyclerView's recycle pool, so every row keeps its own views
        // and their tagged watchers.
        holder.setIsRecyclable(false);
        // bindContentView also runs restoreFocus, so focus is re-applied before bindListeners
        // attaches the focus listeners.
        bindTitleView(holder, position);
        bindContentView(holder, position);
        bindListeners(holder, position);
    }

    private void bindTitleView(RecyclerViewHolder holder, final int position) {
        LinearLayout titleLayout = holder.getView(R.id.article_title_layout);
        final EditText titleEdit = holder.getView(R.id.article_title_edit);
        if (position == 0) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        // The previous watcher is kept in the view tag and removed before setText, so the old
        // watcher does not fire on the rebind text and watchers do not pile up.
        if (titleEdit.getTag() instanceof TextWatcher) {
            titleEdit.removeTextChangedListener((TextWatcher) titleEdit.getTag());
        }
        titleEdit.setText(title);
        TextWatcher titleEditWatcher = new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // temp is the live Editable, so by afterTextChanged its length is the new length.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                title = titleEdit.getText().toString();
                selectionStart = titleEdit.getSelectionStart();
                selectionEnd = titleEdit.getSelectionEnd();
                // 标题最多 50 个字符，超出部分删除
                if (temp.length() > 50) {
                    // Example: 48 characters with 5 pasted at the end gives length 53 and caret
                    // 53, so characters 50 to 53 are deleted and the caret goes to 50.
                    int tempSelection = selectionStart - (temp.length() - 50);
                    s.delete(selectionStart - (temp.length() - 50), selectionEnd);
                    // setText runs this watcher again, which then stores the trimmed text in title
                    // and finds nothing over the limit.
                    titleEdit.setText(s);
                    titleEdit.setSelection(tempSelection);
                }
            }
        };
        titleEdit.addTextChangedListener(titleEditWatcher);
        titleEdit.setTag(titleEditWatcher);
    }

    /**
     * 文本与图片内容绑定适配视图
     */
    private void bindContentView(RecyclerViewHolder holder, final int position) {
        final EditText contentEdit = holder.getView(R.id.article_content_edt);
        final EditText imageDescEdit = holder.getView(R.id.image_desc_edt);
        final RelativeLayout imageLayout = holder.getView(R.id.image_layout);
        ImageView articleImage = holder.getView(R.id.article_img);
        ImageView picDelIcon = holder.getView(R.id.pic_del_icon);

        if (data.get(position) == null) {
            contentEdit.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        } else {
            // The delete icon is hidden for every row here; restoreFocus shows it only on the
            // selected image.
            if (data.get(position).isImage()) {
                contentEdit.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                picDelIcon.setVisibility(View.GONE);
                ImageLoader.with(articleImage)
                        .load(data.get(position).imageUrl)
                        .placeholder(R.mipmap.default_img)
                        .crossFade(true)
                        .centerCrop(true)
                        .show();
            } else {
                imageLayout.setVisibility(View.GONE);
                picDelIcon.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
            }

            // The content and description watchers are bound even on image rows, with the same
            // tag-and-remove pattern as the title.
            if (contentEdit.getTag() instanceof TextWatcher) {
                contentEdit.removeTextChangedListener((TextWatcher) contentEdit.getTag());
            }
            contentEdit.setText(data.get(position).getContent());
            TextWatcher contentEditWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes to the item at the position captured at bind time, so the list must
                    // be rebound after any insert or removal that shifts positions.
                    data.get(position).content = contentEdit.getText().toString();
                }
            };
            contentEdit.addTextChangedListener(contentEditWatcher);
            contentEdit.setTag(contentEditWatcher);

            if (imageDescEdit.getTag() instanceof TextWatcher) {
                imageDescEdit.removeTextChangedListener((TextWatcher) imageDescEdit.getTag());
            }
            imageDescEdit.setText(data.get(position).getImageDesc());
            TextWatcher imageDesEditWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    data.get(position).imageDesc = imageDescEdit.getText().toString();
                }
            };
            imageDescEdit.addTextChangedListener(imageDesEditWatcher);
            imageDescEdit.setTag(imageDesEditWatcher);
            restoreFocus(holder, position);

            // A lone item gets 6 lines, the last of several gets 4, and any other item gets 1.
            if (data != null && data.size() == 1) {
                contentEdit.setMinLines(6);
            } else if (data != null && (data.size() - 1) == position) {
                contentEdit.setMinLines(4);
            } else {
                contentEdit.setMinLines(1);
            }
        }
    }

    private void bindListeners(RecyclerViewHolder holder, final int position) {
        final EditText titleEdit = holder.getView(R.id.article_title_edit);
        final EditText contentEdit = holder.getView(R.id.article_content_edt);
        final EditText imageDescEdit = holder.getView(R.id.image_desc_edt);
        ImageView articleImg = holder.getView(R.id.article_img);
        ImageView picDelIcon = holder.getView(R.id.pic_del_icon);

        // Each listener captures this bind's position and is replaced on the next bind.
        picDelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除当前位置的列表项，并把有效前后的文本合并
                removeContentAt(position);
            }
        });

        imageDescEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedImageDescEdit = imageDescEdit;
                    setFocusTarget(3, position);
                    if (listener != null) {
                        listener.imageDescEditOnFocusChange(v);
                    }
                }
            }
        });

        articleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an image toggles its selection and hides the keyboard for both fields of
                // the row.
                setFocusTarget(2, position);
                KeyboardUtils.hideKeyboardForView(contentEdit);
                KeyboardUtils.hideKeyboardForView(imageDescEdit);
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedContentEdit = contentEdit;
                    setFocusTarget(1, position);
                    if (listener != null) {
                        listener.contentEditOnFocusChange(v);
                    }
                }
            }
        });

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing the focused content field makes a later insertContentList append at
                    // the end.
                    focusedContentEdit = null;
                    // The title is only shown on row 0, so its position is always recorded as 0.
                    setFocusTarget(0, 0);
                    if (listener != null) {
                        listener.titleEditOnFocusChange(v);
                    }
                }
            }
        });
    }

    /**
     * which selects the target: 0 title, 1 content, 2 image selection, 3 image description; any
     * other value changes nothing but still rebinds.
     */
    public void setFocusTarget(int which, int position) {
        switch (which) {
            case 0:
                selectedImagePosition = -1;
                focusedTitlePosition = position;
                focusedContentPosition = -1;
                focusedImageDescPosition = -1;
                break;
            case 1:
                selectedImagePosition = -1;
                focusedTitlePosition = -1;
                focusedContentPosition = position;
                focusedImageDescPosition = -1;
                break;
            case 2:
                // 再次点击已选中的图片则取消选中
                selectedImagePosition = selectedImagePosition - position == 0 ? -1 : position;
                focusedTitlePosition = -1;
                focusedContentPosition = -1;
                focusedImageDescPosition = -1;
                break;
            case 3:
                selectedImagePosition = -1;
                focusedTitlePosition = -1;
                focusedContentPosition = -1;
                focusedImageDescPosition = position;
                break;
            default:
                break;
        }
        // The rebind runs restoreFocus on each row, which turns these positions back into real
        // focus and selection.
        notifyDataChanged();
    }

    /**
     * 删除当前位置的列表项，并把有效前后的文本合并
     */
    private void removeContentAt(int position) {
        ArticleContentEntity front = null;
        ArticleContentEntity back = null;
        if (position > 0) {
            front = data.get(position - 1);
        }
        if (position < data.size() - 1) {
            back = data.get(position + 1);
        }
        // Example: [text "ab", image, text "cd"] with position 1 becomes ["abcd"]; if either
        // neighbour is missing or an image, only the item itself is removed.
        if (front != null && back != null && !front.isImage() && !back.isImage()) {
            ArticleContentEntity frontEntity = data.get(position - 1);
            frontEntity.content += data.get(position + 1).getContent();
            // The later index is removed first so that position still points at the item being
            // deleted.
            data.remove(position + 1);
        }
        data.remove(position);
        notifyDataChanged();
    }

    private void restoreFocus(RecyclerViewHolder holder, final int position) {
        final EditText titleEdit = holder.getView(R.id.article_title_edit);
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        // focusedTitlePosition is only ever 0 or -1, so only row 0 can take title focus.
        if (focusedTitlePosition == position) {
            titleEdit.requestFocus();
            focusedTitleEdit = titleEdit;
            focusedContentEdit = null;
        } else {
            titleEdit.clearFocus();
        }

        final EditText contentEdit = holder.getView(R.id.article_content_edt);
        final EditText imageDescEdit = holder.getView(R.id.image_desc_edt);
        final RelativeLayout imageLayout = holder.getView(R.id.image_layout);
        ImageView picDelIcon = holder.getView(R.id.pic_del_icon);

        if (selectedImagePosition - position == 0) {
            imageLayout.setSelected(true);
            picDelIcon.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setSelected(false);
            picDelIcon.setVisibility(View.GONE);
        }

        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        if (focusedContentPosition == position) {
            contentEdit.requestFocus();
            focusedContentEdit = contentEdit;
        } else {
            contentEdit.clearFocus();
        }
        imageDescEdit.setFocusable(true);
        imageDescEdit.setFocusableInTouchMode(true);
        if (focusedImageDescPosition == position) {
            imageDescEdit.requestFocus();
            focusedImageDescEdit = imageDescEdit;
        } else {
            imageDescEdit.clearFocus();
        }
    }
}
