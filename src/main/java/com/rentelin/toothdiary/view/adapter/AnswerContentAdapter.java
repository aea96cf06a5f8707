/*
 * Backs an editor list in which each ArticleContentEntity row in data is either a text block or an
 * image with a caption. convert rebinds a row's text, watchers, focus state and listeners, and
 * every edit writes straight back into data. Focus changes, image selection and deletion update
 * the position fields and then call notifyDataChanged, which rebinds the rows so bindFocusState
 * can restore focus on the remembered row. insertContents uses the focused text box and its cursor
 * to decide where new rows go. getPendingImages and updateImageUrl carry images through an upload
 * by row index.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.KeyboardUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleContentEntity;

import java.util.ArrayList;
import java.util.List;

public class AnswerContentAdapter extends CommonAdapter<ArticleContentEntity> {

    /** 选中图片的位置 **/
    private int selectedPosition = -1;

    /**
     * contentEdit is read by isCursorAtStart and insertContents to find the focused text box and
     * its cursor.
     */
    public EditText contentEdit; // 文本内容
    public EditText descEdit;       // 图片下的描述
    public EditText imageEdit;
    private final RecyclerView recyclerView;
    /**
     * Each of these positions holds -1 when unset; insertContents and isCursorAtStart act on the
     * focused row only when focusedContentPosition is 0 or more.
     */
    private int focusedContentPosition = -1;   // 记住文字编辑框的位置
    private int focusedDescPosition = -1;    // 记住图片描述编辑框的位置
    private int insertPosition = -1;          // 记录添加图片的位置

    private ImageEditListener listener;
    private boolean scrollAdjusted = false;  // 用于防止重复调用滚动

    public AnswerContentAdapter(Context context, List<ArticleContentEntity> data, RecyclerView recyclerView) {
        super(context, R.layout.item_article_content_issue, data);
        this.recyclerView = recyclerView;
    }

    /**
     * 返回正在编辑的文字位置
     */
    public int getFocusedContentPosition() {
        return focusedContentPosition;
    }

    public int getFocusedDescPosition() {
        return focusedDescPosition;
    }

    /**
     * 返回插入图片的位置
     */
    public int getInsertPosition() {
        return insertPosition;
    }

    public interface ImageEditListener {
        void onImageTapped(View imageEditText);
        void onContentFocused(View contentEditText);
        void onDescFocused(View descEditText);
    }

    public void setListener(ImageEditListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows with the entities parsed from pastedText. Resetting focusedContentPosition
     * first makes insertContents take its append branch, so the parsed list becomes the whole
     * content.
     */
    public void reloadContent(String clipData, String pastedText) {
        data.clear();
        focusedContentPosition = -1;
        List<ArticleContentEntity> list = ArticleContentEntity.getContentList(pastedText);
        insertContents(list);
    }

    /**
     * Collects image rows whose imageUrl does not start with the fixed address prefix and stamps
     * each one's imageId with its current index, so an image at row 3 gets "3" and updateImageUrl
     * can find it again; the entities returned are the ones held in data.
     */
    public List<ArticleContentEntity> getPendingImages() {
        List<ArticleContentEntity> list = new ArrayList<>();
        for (int index =0; index< data.size(); index++) {
            ArticleContentEntity entity=data.get(index);
            if (!TextUtils.isEmpty(entity.imageUrl) && !entity.imageUrl.startsWith("http://yajiapp.com/")) {
                entity.imageId=String.valueOf(index);
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Writes an uploaded address back, using imageId as the row index set by getPendingImages, so
     * rows must not be inserted or removed between the two calls. A null image, an empty url or an
     * empty id is ignored, an index outside data is dropped, and a non-numeric id makes parseInt
     * throw.
     */
    public void updateImageUrl(ArticleContentEntity image) {
        if(null==image||TextUtils.isEmpty(image.imageUrl)||TextUtils.isEmpty(image.imageId)) {
            return;
        }
        int itemPosition = Integer.parseInt(image.imageId);
        if(itemPosition>=0&& itemPosition <data.size()) {
            // Only a row that still holds an image url is overwritten, so a text row that now sits
            // at that index is left alone.
            if(!TextUtils.isEmpty(data.get(itemPosition).imageUrl)) {
                data.get(itemPosition).imageUrl=image.imageUrl;
            }
        }
    }

    /** 光标是否处于文字开头 **/
    public boolean isCursorAtStart() {
        // True only when the focused text box has text and the cursor sits at index 0; an empty
        // box gives false even with the cursor at 0.
        boolean isCursorAtStart = false;
        if (contentEdit != null && contentEdit.isFocused() && focusedContentPosition >= 0) {
            int length = contentEdit.getText().toString().length();
            int selectionStart = contentEdit.getSelectionStart();
            if (selectionStart == 0 && length > 0) {  // 光标处于文字开头
                isCursorAtStart = true;
            }
        }
        return isCursorAtStart;
    }

    /**
     * 插入图片
     */
    public void insertContents(List<ArticleContentEntity> newContents) {
        // A null or empty list returns before notifyDataChanged and leaves data untouched.
        if (newContents == null || newContents.size() == 0) {
            return;
        }

        // The cursor decides placement only while the remembered text box still has focus;
        // otherwise the new rows go to the end.
        if (contentEdit != null && contentEdit.isFocused() && focusedContentPosition >= 0) {

            String etStr = contentEdit.getText().toString();
            int etLen = etStr.length();
            int selectionStart = contentEdit.getSelectionStart();

            // Example: focused row 2 holds "abc" with the cursor at 0; the new rows take indexes
            // from 2 onward and "abc" moves below them.
            if (selectionStart == 0 && etLen > 0) { //光标位于文字开头,图片插到当前焦点文本框之前
                data.addAll(focusedContentPosition, newContents);

            } else if ((selectionStart == 0 && etLen == 0) || selectionStart == etLen) { // 焦点文本框为空，或者光标位于文字最后
                // With the cursor at the end, or an empty row, content goes after the focused row.
                data.addAll(focusedContentPosition + 1, newContents);

            } else { // 光标位于文本中间，本行拆成两行，图片插入新行
                // Example: "hello" with the cursor at 2 keeps "he" in the focused row and puts
                // "llo" in a new text row right after it; the image rows are then inserted at that
                // same index, so they sit between the two halves.
                String editStr1 = contentEdit.getText().toString().substring(0, selectionStart); // 光标之前部分
                String editStr2 = contentEdit.getText().toString().substring(selectionStart, etLen); // 光标之后部分
                data.get(focusedContentPosition).content = editStr1; // 本行内容为光标之前部分

                ArticleContentEntity newLine = new ArticleContentEntity();
                newLine.content = editStr2; // 新行内容为光标之后部分
                data.add(focusedContentPosition + 1, newLine);

                newContents.remove(newContents.size() - 1);
                data.addAll(focusedContentPosition + 1, newContents); // 新图片插在光标之下
            }

        } else {
            data.addAll(newContents); // 没有焦点文本框时，追加到末尾
        }
        notifyDataChanged(); // 数据刷新
    }

    @Override
    public void convert(RecyclerViewHolder holder, ArticleContentEntity item, int position) {

        holder.setIsRecyclable(false); // 插入数据混乱
        bindContent(holder, position); // 数据绑定
        bindListeners(holder, position); // 监听事件
    }

    private void bindNoop(RecyclerViewHolder holder, int position) {
    }

    /**
     * 内容绑定
     */
    private void bindContent(RecyclerViewHolder holder, int position) {

        final EditText contentEdt = (EditText) holder.getView(R.id.article_content_edt);
        final EditText descEdt = (EditText) holder.getView(R.id.image_desc_edt);
        final RelativeLayout imageLayout = (RelativeLayout) holder.getView(R.id.image_layout);
        final ImageView articleImg = (ImageView) holder.getView(R.id.article_img);
        final ImageView picDelIcon = (ImageView) holder.getView(R.id.pic_del_icon);

        // A null entity hides both the text box and the image block, leaving an empty row.
        if (data.get(position) == null) {
            contentEdt.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);

        } else {
            if (data.get(position).isImage()) {
                contentEdt.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                // The delete icon starts hidden on each bind, and bindFocusState shows it again
                // only for the selected image.
                picDelIcon.setVisibility(View.GONE);
                ImageLoader.with(articleImg).load(data.get(position).imageUrl)
                        .fitCenter(true).crossFade(true).cacheable(false).show();

            } else {
                imageLayout.setVisibility(View.GONE);
                picDelIcon.setVisibility(View.GONE);
                contentEdt.setVisibility(View.VISIBLE);
            }


            // The previous watcher, kept in the view's tag, is removed before setText; otherwise
            // setText would fire it and write this row's text into the row it was bound to before.
            if(contentEdt.getTag() instanceof TextWatcher) {
                contentEdt.removeTextChangedListener((TextWatcher)contentEdt.getTag());
            }
            contentEdt.setText(data.get(position).getContent());
            final TextWatcher contentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes back to data on every edit, using the position captured when the row
                    // was bound.
                    data.get(position).content = contentEdt.getText().toString();
                }
            };
            // The new watcher is attached after setText so loading the text does not write it
            // back. It is stored in the tag so the next bind can remove it.
            contentEdt.addTextChangedListener(contentWatcher);
            contentEdt.setTag(contentWatcher);

            // The caption box uses the same remove, set and attach order as the text box, here for
            // imageDesc.
            if(descEdt.getTag() instanceof TextWatcher) {
                descEdt.removeTextChangedListener((TextWatcher)descEdt.getTag());
            }
            descEdt.setText(data.get(position).getImageDesc());
            final TextWatcher descWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    data.get(position).imageDesc = descEdt.getText().toString();
                }
            };
            descEdt.addTextChangedListener(descWatcher);
            descEdt.setTag(descWatcher);

            // 焦点变化背景变化
            bindFocusState(holder, position);

            // The text box's minimum height depends on where the row sits: 6 lines when it is the
            // only row, 4 for the last row and 1 otherwise. With 3 rows, row 2 gets 4.
            if (data != null && data.size() == 1) {
                contentEdt.setMinLines(6);

            }else if (data != null && data.size() - 1 == position) {
                contentEdt.setMinLines(4);

            }else {
                contentEdt.setMinLines(1);
            }
        }
    }

    private void keepVisibleOnKeyboard(final View view, View anchor) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 获取 decorView 可见区域
                        android.graphics.Rect r = new android.graphics.Rect();
                        view.getWindowVisibleDisplayFrame(r);

                        // 计算键盘高度：整体高度 - 可见区域底部
                        int screenHeight = view.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;

                        if (keypadHeight > 100) { // 阈值防抖
                            int[] location = new int[2];
                            anchor.getLocationInWindow(location); // 获取输入框的位置

                            int anchorBottom = location[1] + anchor.getHeight();

                            int offset = anchorBottom - r.bottom ;
                            if (!scrollAdjusted)
                            {
                                scrollAdjusted = true;
                                view.scrollTo(0, offset); // 上移 view，让输入框保留在舒适区
                            }
                        } else {
                            scrollAdjusted = false;
                            view.scrollTo(0, 0); // 键盘收起，复位
                        }
                    }
                });
    }

    /**
     * 监听事件
     */
    private void bindListeners(final RecyclerViewHolder holder, final int position) {

        final EditText contentEdt = (EditText) holder.getView(R.id.article_content_edt);
        final EditText descEdt = (EditText) holder.getView(R.id.image_desc_edt);
        final ImageView articleImg = (ImageView) holder.getView(R.id.article_img); // 图片
        final ImageView picDelIcon = (ImageView) holder.getView(R.id.pic_del_icon);  // 删图标
        /**
         * 删除图标点击删除
         */
        picDelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion uses the position captured at bind time; rebinding after notifyDataChanged
                // keeps it current.
                removeItem(position); // 删除操作
            }
        });

        // 描述编辑框获取焦点
        descEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus matters; descEdit is pointed at this caption box, and
                // setFocus(3) records the row and rebinds.
                if(b) {
                    descEdit = descEdt;
                    setFocus(3, position);
                    if(null!=listener) {
                        listener.onDescFocused(view);
                    }
                }
            }
        });

        // 图片点击获取焦点
        articleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an image toggles its selection through setFocus(2) and hides the
                // keyboard from both text boxes of this row.
                setFocus(2, position);
                KeyboardUtils.hideKeyboardForView(contentEdt);
                KeyboardUtils.hideKeyboardForView(descEdt);
            }
        });

        // 文字编辑框获取焦点
        contentEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus records this row as the insertion point through setFocus(1), which
                // later steers insertContents.
                if(b) {
                    contentEdit = contentEdt;
                    setFocus(1, position);
                    if(null!=listener) {
                        listener.onContentFocused(view);
                    }
                }
            }
        });
    }

    /**
     * 对内容输入状态变更
     * type: 0 无焦点, 1 文字, 2 图片, 3 图片描述
     */
    public void setFocus(int type,  int position) {
        // Each type clears the other positions, so at most one of selection, text focus and
        // caption focus is set; type 0 also records insertPosition. Type 2 toggles: with
        // selectedPosition 3, tapping row 3 gives -1 and tapping row 5 gives 5. Unknown types
        // change nothing but still rebind.
        switch (type) {
            case 0:
                selectedPosition = -1;
                insertPosition = position;
                focusedContentPosition = -1;
                focusedDescPosition = -1;
                break;
            case 1:
                selectedPosition = -1;
                focusedContentPosition = position;
                focusedDescPosition = -1;
                break;
            case 2:
                selectedPosition = (selectedPosition - position) == 0 ? -1 : position;
                focusedContentPosition = -1;
                focusedDescPosition = -1;
                break;
            case 3:
                selectedPosition = -1;
                focusedContentPosition = -1;
                focusedDescPosition = position;
                break;
            default:break;
        }
        // Rebinding the rows lets bindFocusState apply the new positions, including requesting
        // focus on the remembered box.
        notifyDataChanged();
    }

    /**
     * 删除 adapter 指定的 position item
     */
    private void removeItem(int position) {
        // Removes one row and, when it sits between two text rows, merges them: with ["A", image,
        // "B"], removing 1 makes row 0 "AB" and leaves one row. A row at either end has no
        // neighbour on that side, so nothing is merged.
        ArticleContentEntity previousItem = null;
        if (position > 0) {
            previousItem = data.get(position - 1);
        }
        ArticleContentEntity bodyItem = null;
        if (position < data.size() - 1) {
            bodyItem = data.get(position + 1);
        }

        if (previousItem != null && bodyItem != null && !(previousItem.isImage())
                && !(bodyItem.isImage())) { //如果图片前后都是文字
            //文字合并
            data.get(position - 1).content = data.get(position -1).content + data.get(position + 1).getContent(); // 文字合并
            // The later row is removed first so that index position still points at the row being
            // deleted.
            data.remove(position + 1);
        }
        data.remove(position);
        notifyDataChanged();
    }

    /**
     * 焦点状态绑定
     */
    private void bindFocusState(RecyclerViewHolder holder, final int position) {

        final EditText contentEdt = (EditText) holder.getView(R.id.article_content_edt);
        final EditText descEdt = (EditText) holder.getView(R.id.image_desc_edt);
        final RelativeLayout imageLayout = (RelativeLayout) holder.getView(R.id.image_layout);
        final ImageView picDelIcon = (ImageView) holder.getView(R.id.pic_del_icon);

        // 选中图片时显示边框和删除图标
        if ((selectedPosition - position) == 0) { // 获焦点
            imageLayout.setSelected(true);
            picDelIcon.setVisibility(View.VISIBLE);

        } else {
            imageLayout.setSelected(false);
            picDelIcon.setVisibility(View.GONE);
        }

        // 焦点管理
        contentEdt.setFocusable(true);
        contentEdt.setFocusableInTouchMode(true);
        // Focus is requested again on the remembered row after each rebind, and contentEdit is set
        // to the freshly bound view so the cursor checks read the right box.
        if (focusedContentPosition == position) {
            contentEdt.requestFocus();
            contentEdit = contentEdt;
        } else {
            contentEdt.clearFocus();
        }

        // 图片描述获取焦点
        descEdt.setFocusable(true);
        descEdt.setFocusableInTouchMode(true);
        // The caption box follows the same rule, using focusedDescPosition and descEdit.
        if (focusedDescPosition == position) {
            descEdt.requestFocus();
            descEdit = descEdt;
        } else {
            descEdt.clearFocus();
        }
    }
}
