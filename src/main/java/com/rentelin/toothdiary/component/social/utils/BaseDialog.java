/*
 * Builds a configurable dialog whose title, icon, message, text input, checkbox, item list, up to
 * three buttons, custom header and content view are held in fields by chainable setters. Nothing
 * is turned into views until show() calls buildView. buildView inflates a fresh
 * DialogViewContainer each time, and the bind steps look up the panels, fill or hide each one from
 * what was set, install the tree, then apply size and animation to the window. List rows come from
 * the nested ChoiceAdapter unless a custom ListAdapter is given. Item and button clicks reach
 * callers through ButtonClickListener, usually followed by a dismiss, and view fields such as
 * editText, checkBox and titleView stay null until the first show.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

/**
 * Subclasses reach the bound views and the stored settings through these protected fields, as
 * ConfirmDialog does with titleView.
 */
@SuppressWarnings("all")
public class BaseDialog extends Dialog {
    /**
     * Window size in pixels or LayoutParams constants, applied in applyLayout at each show; width
     * starts at 80% of the display, height at WRAP_CONTENT, and setSize replaces both.
     */
    protected int width;
    protected int height;
    /**
     * Stays 0 with the one-argument constructor; applyLayout passes it on as the window animation
     * style.
     */
    protected int themeResId;
    protected ButtonClickListener positiveListener;
    protected ButtonClickListener negativeListener;
    protected ButtonClickListener neutralListener;
    /**
     * Shared by the built-in list and a custom adapter: ChoiceAdapter gets it wrapped in an
     * ItemClickListener that may dismiss, while a custom adapter gets it through the ListView item
     * click, which never dismisses.
     */
    protected ButtonClickListener itemListener;
    protected ListView listView;
    protected ListAdapter listAdapter;
    protected ListAdapter customAdapter;
    /**
     * -1 means unset; the plain list uses a custom row only when both layout and text id are 0 or
     * more, while the single-choice list overrides its defaults only for values above 0.
     */
    protected int itemLayout = -1;
    protected int itemTextId = -1;
    protected int itemRadioId = -1;

    protected CharSequence[] items;

    protected CharSequence positiveText;
    protected CharSequence negativeText;
    protected CharSequence neutralText;

    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;

    protected boolean editable;
    /**
     * When false, one button click skips the dismiss and resets this to true, so the next click
     * dismisses unless it is cleared again.
     */
    protected boolean autoDismiss = true;

    protected EditText editText;

    protected LinearLayout titlePanel;
    protected TextView titleView;
    protected ImageView iconView;
    protected CharSequence title;
    protected Drawable icon;

    /**
     * Initial radio position for single choice; it starts at 0, so setSingleChoice(true) alone
     * leaves the first row checked.
     */
    protected int checkedItem;
    protected boolean singleChoice;
    /**
     * Only matters for single choice; plain lists always dismiss after a row click.
     */
    protected boolean dismissOnChoice;

    protected CheckBox checkBox;
    protected CharSequence checkBoxText;
    protected CompoundButton.OnCheckedChangeListener checkedChangeListener;

    protected LinearLayout contentPanel;
    protected TextView messageView;
    protected ScrollView messageScroll;
    protected LinearLayout headerPanel;
    protected LinearLayout headerFillPanel;
    protected CharSequence message;
    protected View customHeader;
    protected View customHeaderFill;
    protected View contentView;
    protected View contentDivider;

    protected LinearLayout buttonPanel;
    protected View leftDivider;
    protected View rightDivider;

    /**
     * Uses the default dialog theme, so themeResId stays 0.
     */
    public BaseDialog(Context context) {
        super(context);
        initWindow();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.themeResId = themeResId;
        initWindow();
    }

    public void initWindow() {
        // Example: a 1080 px wide display gives (int) (1080 * 0.8) = 864 px.
        this.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Removes the window's default background so only the inflated layout draws one.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
    }

    public void show() {
        // The whole tree is rebuilt on every show, so setters called between shows take effect on
        // the next one and views bound earlier are replaced.
        buildView();
        super.show();
    }

    public void dismiss() {
        try{
            // Any exception from the framework dismiss is printed and swallowed, so callers never
            // see it.
            super.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public interface ItemClickListener {
        /**
         * Index is the row position read from the clicked view's tag in ChoiceAdapter.
         */
        void onItemClick2(View view, int index);
    }

    public interface ButtonClickListener {
        /**
         * which is DialogInterface.BUTTON1, BUTTON2 or BUTTON3 for the positive, negative and
         * neutral buttons, and the row position for list items.
         */
        void onButtonClick(BaseDialog dialog, View v, int which);
    }

    public void setSize(int width, int height) {
        // Only stored; the window picks the size up in applyLayout at the next show.
        this.width = width;
        this.height = height;
    }

    public void setAnimationStyle(int animationResId) {
        // Applied immediately, but applyLayout sets the window animations again from themeResId at
        // each show.
        if (getWindow() != null) {//Window already released
            getWindow().setWindowAnimations(animationResId);
        }
    }

    /**
     * 是否自动消失，默认true。
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public BaseDialog setIconRes(int resId) {
        // A failed lookup stores null, and bindTitle then hides the icon view.
        this.icon = getDrawableSafe(getContext(), resId);

        return this;
    }

    public BaseDialog setIcon(Drawable icon) {
        this.icon = icon;

        return this;
    }

    @Override
    public void setTitle(int resId) {
        // Overrides Dialog.setTitle to only store the text for the next show; a missing resource
        // leaves it null, which hides the whole title panel.
        this.title = getTextSafe(getContext(), resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public BaseDialog setTitleText(String title) {
        this.title = title;

        return this;
    }

    public BaseDialog setMessageRes(int resId) {
        this.message = getTextSafe(getContext(), resId);

        return this;
    }

    public BaseDialog setMessage(CharSequence message) {
        this.message = message;

        return this;
    }

    public BaseDialog setEditable(boolean flag) {
        // Only decides whether the edit field is visible; the field is bound on every show either
        // way.
        this.editable = flag;

        return this;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public String getInputText() {
        // editText exists only after a show, so calling this earlier throws NullPointerException.
        return editText.getText().toString();
    }

    public void setSingleChoice(boolean flag) {
        // Changes how bindList builds rows and whether a row click dismisses.
        this.singleChoice = flag;
    }

    public BaseDialog setCheckBoxRes(int resId) {
        CharSequence text = getTextSafe(getContext(), resId);
        return setCheckBoxText(text);
    }

    public BaseDialog setCheckBoxText(CharSequence text) {
        this.checkBoxText = text;

        return this;
    }

    public BaseDialog setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        // Attached only when checkbox text is non-empty at bind time.
        checkedChangeListener = listener;

        return this;
    }

    public boolean isChecked() {
        // checkBox is bound at show, so this needs a show to have run first.
        return checkBox.isChecked();
    }

    public BaseDialog setCustomHeader(View customHeader) {
        // At bind time the header panel is cleared and this view replaces its contents.
        this.customHeader = customHeader;

        return this;
    }

    public BaseDialog setHeaderFillView(View customHeaderFill){
        // Goes into the fill panel and hides the ordinary header panel.
        this.customHeaderFill = customHeaderFill;

        return this;
    }

    public void setContentView(View view) {
        // Overrides Dialog.setContentView to only store the view for bindContent; buildView
        // installs the whole dialog tree through super.setContentView instead.
        this.contentView = view;
    }

    public void setContentView(int resId) {
        View v = LayoutInflater.from(this.getContext()).inflate(resId, null);
        setContentView(v);
    }

    public void setContentLayout(int resId, int backgroundRes) {
        // Inflated with no parent, so the root's layout params are null and bindContent falls back
        // to full width and wrapped height.
        View v = LayoutInflater.from(this.getContext()).inflate(resId, null);
        setContentView(v);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Deprecated
    public void setContentView(View customView, ViewGroup.LayoutParams params) {

    }

    public BaseDialog setPositiveButton(int textId, ButtonClickListener listener) {
        // An empty or unresolved text hides the button at bind time, and the listener is then
        // never attached.
        this.positiveText = getTextSafe(getContext(), textId);
        this.positiveListener = listener;

        return this;
    }

    public BaseDialog setPositiveButton(CharSequence text, ButtonClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;

        return this;
    }

    public BaseDialog setNegativeButton(int textId, ButtonClickListener listener) {
        this.negativeText = getTextSafe(getContext(), textId);
        this.negativeListener = listener;

        return this;
    }

    public BaseDialog setNegativeButton(CharSequence text, ButtonClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;

        return this;
    }

    public BaseDialog setNeutralButton(int textId, ButtonClickListener listener) {
        this.neutralText = getTextSafe(getContext(), textId);
        this.neutralListener = listener;

        return this;
    }

    public BaseDialog setNeutralButton(CharSequence text, ButtonClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;

        return this;
    }

    public BaseDialog setItems(int textArrayId, ButtonClickListener listener) {
        // A null array from a failed lookup leaves the list hidden.
        this.items = getTextArraySafe(getContext(), textArrayId);
        this.itemListener = listener;

        return this;
    }

    public BaseDialog setItems(CharSequence[] items, ButtonClickListener listener) {
        // Rows form a plain list unless singleChoice was set; on a plain list each row click calls
        // the listener and then dismisses.
        this.items = items;
        this.itemListener = listener;

        return this;
    }

    public BaseDialog setSingleChoiceItems(int textArrayId, int itemLayout, int itemTextId, ButtonClickListener listener) {
        // Leaves singleChoice as it is, so unless it was set to true the rows are built as a plain
        // list with this row layout and text id, and clicks dismiss.
        this.items = getTextArraySafe(getContext(), textArrayId);
        this.itemListener = listener;
        this.itemLayout = itemLayout;
        this.itemTextId = itemTextId;

        return this;
    }

    public BaseDialog setSingleChoiceItems(CharSequence[] items, int itemLayout, int itemTextId, ButtonClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        this.itemLayout = itemLayout;
        this.itemTextId = itemTextId;

        return this;
    }

    public BaseDialog setSingleChoiceItems(int textArrayId, int checkedItem, ButtonClickListener listener) {
        // Marks the list as single choice with checkedItem preselected; dismissOnChoice keeps its
        // earlier value, false unless set.
        this.items = getContext().getResources().getTextArray(textArrayId);
        this.itemListener = listener;
        this.checkedItem = checkedItem;
        this.singleChoice = true;

        return this;
    }

    public BaseDialog setSingleChoiceItems(CharSequence[] items, int checkedItem, ButtonClickListener listener) {
        // Passes false, so picking a row keeps the dialog open.
        setSingleChoiceItems(items, checkedItem, false, listener);

        return this;
    }

    public BaseDialog setSingleChoiceItems(CharSequence[] items, int checkedItem, boolean dismissOnChoice, ButtonClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        this.checkedItem = checkedItem;
        this.singleChoice = true;
        this.dismissOnChoice = dismissOnChoice;

        return this;
    }

    public BaseDialog setItemResources(int layoutId, int textViewId, int radioButtonId) {
        this.itemLayout = layoutId;
        this.itemTextId = textViewId;
        // The radio id is only used when above 0; the text id and layout follow the plain or
        // single-choice rules in bindList.
        this.itemRadioId = radioButtonId;

        return this;
    }

    public BaseDialog setAdapter(ListAdapter adapter) {
        // A custom adapter takes priority over items; without a listener no row clicks reach the
        // caller.
        this.customAdapter = adapter;

        return this;
    }

    public BaseDialog setAdapter(ListAdapter adapter, ButtonClickListener itemListener) {
        this.customAdapter = adapter;
        this.itemListener = itemListener;

        return this;
    }

    @SuppressWarnings("ConstantConditions")
    protected BaseDialog buildView() {
        // Inflated against the decor view for layout params but not attached, since
        // super.setContentView installs it below.
        DialogViewContainer view = (DialogViewContainer) LayoutInflater.from(getContext())
                .inflate(R.layout.dialog, (ViewGroup) getWindow().getDecorView(), false);

        // Touches are swallowed by the container for this many milliseconds after it is attached:
        // the platform long animation time, or 100 when animations are off.
        view.setEnterAnimationDuration(
                this.isAnimationEnabled(getContext())
                        ? getContext().getResources().getInteger(android.R.integer.config_longAnimTime)
                        : 100);

        // Order matters: bindTitle looks up headerPanel and headerFillPanel used by the custom
        // header binders, and bindMessage looks up contentPanel used by bindContent.
        bindTitle(view);
        bindMessage(view);
        bindList(view);
        bindButtons(view);
        bindCustomHeader(view);
        // Runs after bindCustomHeader, so when both views are set the fill panel ends visible and
        // the header panel hidden.
        bindCustomHeaderFill(view);
        bindContent(view);

        // Calls the Dialog method directly, bypassing this class's setContentView override that
        // only stores a view.
        super.setContentView(view);
        applyLayout();
        return this;
    }

    /**
     * 动画是否启用
     */
    public boolean isAnimationEnabled(Context context) {
        // Reads the system window animation scale, defaulting to 1 when unset; a scale of 0 gives
        // false.
        return Settings.System.getFloat(
                context.getContentResolver(),
                "window_animation_scale", 1
        ) > 0;
    }

    private void applyLayout() {
        this.setAnimationStyle(themeResId);
        // Sets the window size after the content is installed, using the width and height from
        // initWindow or setSize.
        getWindow().setLayout(this.width, this.height);
    }

    private void bindTitle(View root) {
        headerPanel = (LinearLayout) root.findViewById(R.id.header_panel);
        headerFillPanel = (LinearLayout) root.findViewById(R.id.header_fill_panel);
        titlePanel = (LinearLayout) root.findViewById(R.id.title_panel);
        iconView = (ImageView) root.findViewById(R.id.icon);
        titleView = (TextView) root.findViewById(R.id.title);

        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // An empty title hides the whole title panel, icon included, even when an icon was set.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titlePanel.setVisibility(View.GONE);
        }
    }

    public void updateTitle(String text){
        // Changes the title of a shown dialog; empty text is ignored, and titleView must already
        // be bound by a show.
        if(!TextUtils.isEmpty(text)){
            title = text;
            titleView.setText(title);
        }
    }

    private void bindMessage(View root) {
        contentPanel = (LinearLayout) root.findViewById(R.id.content_panel);
        messageView = (TextView) root.findViewById(R.id.message);
        messageScroll = (ScrollView) root.findViewById(R.id.message_panel);

        // An empty message hides the scroll container around the message view.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageScroll.setVisibility(View.GONE);
        }

        editText = (EditText) root.findViewById(R.id.dialog_edit);
        editText.setVisibility(editable ? View.VISIBLE : View.GONE);

        checkBox = (CheckBox) root.findViewById(R.id.checkbox);
        // The listener is only attached when the checkbox is visible.
        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox.setText(checkBoxText);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Kept for setDividerVisible, which has no effect before a show.
        contentDivider = root.findViewById(R.id.content_panel_divider);
    }

    @SuppressWarnings("unchecked")
    private void bindList(View root) {
        listView = (ListView) root.findViewById(R.id.lv);

        // Example: with singleChoice false a click calls the listener then dismisses; with
        // singleChoice true it dismisses only if dismissOnChoice is true.
        ItemClickListener listener = null;
        if (itemListener != null) {
            listener = new ItemClickListener() {
                @Override
                public void onItemClick2(View v, int which) {
                    itemListener.onButtonClick(BaseDialog.this, v, which);
                    if (!singleChoice || dismissOnChoice) {
                        dismiss();
                    }
                }
            };
        }

        // A null or empty items array builds no adapter here, so the list stays hidden unless a
        // custom adapter was given.
        if (items != null && items.length > 0) {
            if (!singleChoice) {
                // With the -1 defaults this fails and the default row layout is used.
                if (itemLayout >= 0 && itemTextId >= 0) {
                    ChoiceAdapter adapter = new ChoiceAdapter(getContext(), items,
                            itemLayout, itemTextId, listener);

                    if (itemRadioId > 0) {
                        adapter.radioId = itemRadioId;
                    }

                    listAdapter = adapter;
                } else {
                    listAdapter = new ChoiceAdapter(getContext(), items, listener);
                }
            } else {
                // A custom adapter makes building unnecessary, since it replaces listAdapter
                // below.
                if (customAdapter == null) {
                    ChoiceAdapter adapter = new ChoiceAdapter(getContext(),
                            items, checkedItem, true, listener);

                    if (itemLayout > 0) {
                        adapter.itemLayout = itemLayout;
                    }

                    if (itemTextId > 0) {
                        adapter.textId = itemTextId;
                    }

                    if (itemRadioId > 0) {
                        adapter.radioId = itemRadioId;
                    }

                    listAdapter = adapter;
                }
            }
        }

        // The custom adapter wins even for a plain list; its clicks come through the ListView and
        // never dismiss the dialog.
        if (customAdapter != null) {
            listAdapter = customAdapter;

            if (itemListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        itemListener.onButtonClick(BaseDialog.this, arg1, arg2);
                    }
                });
            }
        }

        listView.setAdapter(listAdapter);

        // With no adapter at all the list view is hidden.
        if (listAdapter == null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void bindButtons(View root) {
        // Each count is 1 while its button is shown and set to 0 when it is hidden; the divider
        // rules below read these flags.
        int positiveButtonCount = 1;
        int negativeButtonCount = 1;
        int neutralButtonCount = 1;
        positiveButton = (Button) root.findViewById(R.id.btn_positive);
        negativeButton = (Button) root.findViewById(R.id.btn_negative);
        neutralButton = (Button) root.findViewById(R.id.btn_neutral);
        leftDivider = root.findViewById(R.id.view_divider_left);
        rightDivider = root.findViewById(R.id.view_divider_right);
        buttonPanel = (LinearLayout) root.findViewById(R.id.button_panel);

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onButtonClick(BaseDialog.this, v, DialogInterface.BUTTON1);
                    }

                    // Example: after setAutoDismiss(false) the first click only resets the flag,
                    // and a second click dismisses.
                    if (autoDismiss) {
                        dismiss();
                    } else {
                        autoDismiss = true;
                    }
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
            positiveButtonCount = 0;
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onButtonClick(BaseDialog.this, v, DialogInterface.BUTTON2);
                    }

                    if (autoDismiss) {
                        dismiss();
                    } else {
                        autoDismiss = true;
                    }
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
            negativeButtonCount = 0;
        }

        if (!TextUtils.isEmpty(neutralText)) {
            neutralButton.setText(neutralText);
            neutralButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (neutralListener != null) {
                        neutralListener.onButtonClick(BaseDialog.this, v, DialogInterface.BUTTON3);
                    }

                    if (autoDismiss) {
                        dismiss();
                    } else {
                        autoDismiss = true;
                    }
                }
            });
        } else {
            neutralButton.setVisibility(View.GONE);
            neutralButtonCount = 0;
        }

        // Net effect: the right divider shows only when positive and neutral are both shown, and
        // the left one only when negative is shown together with at least one other; with negative
        // alone, both are hidden.
        if (negativeButtonCount == 0) {
            leftDivider.setVisibility(View.GONE);
            if (neutralButtonCount == 0 || positiveButtonCount == 0) {
                rightDivider.setVisibility(View.GONE);
            }
        } else {
            if (neutralButtonCount != positiveButtonCount) {
                if (neutralButtonCount == 0 || positiveButtonCount == 0) {
                    rightDivider.setVisibility(View.GONE);
                }
            }

            if (neutralButtonCount == 0 && positiveButtonCount == 0) {
                rightDivider.setVisibility(View.GONE);
                leftDivider.setVisibility(View.GONE);
            }
        }

        // With no buttons the whole bar, dividers included, is hidden.
        if (positiveButtonCount == 0 && negativeButtonCount == 0 && neutralButtonCount == 0) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    private void bindCustomHeader(View root) {
        if (customHeader != null) {
            // Clears whatever the layout puts in the header panel before adding the custom view.
            headerPanel.removeAllViews();
            headerPanel.setVisibility(View.VISIBLE);
            headerFillPanel.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = customHeader.getLayoutParams();
            // A view not yet added anywhere has no params, so it defaults to full width and
            // wrapped height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // A view can have only one parent, and addView throws IllegalStateException otherwise;
            // a second show would add the same view to a new tree, so it is first removed from the
            // old one.
            detachFromParent(customHeader);
            headerPanel.addView(customHeader, params);
        }
    }

    private void bindCustomHeaderFill(View root){
        if(customHeaderFill != null){
            headerFillPanel.removeAllViews();
            headerFillPanel.setVisibility(View.VISIBLE);
            headerPanel.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = customHeaderFill.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            detachFromParent(customHeaderFill);
            headerFillPanel.addView(customHeaderFill, params);
        }
    }

    /**
     * Unlike the header binders the panel is not cleared first; the view is detached from any
     * earlier parent before it is added.
     */
    public void bindContent(View root) {
        // Each show inflates a fresh content panel, so the view appears once even though nothing
        // is removed first.
        if (contentView != null) {
            contentPanel.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            if (contentParams == null) {
                contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            detachFromParent(contentView);
            contentPanel.addView(contentView, contentParams);
        }
    }

    private static void detachFromParent(View v) {
        // Only ViewGroup parents are handled; a view with no parent is left as is.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public void setContentBackground(int resId) {
        // contentPanel is replaced at each show, so a background set now is lost at the next show
        // and must be set again.
        if (contentPanel != null) {
            contentPanel.setBackgroundResource(resId);
        }
    }

    public void setDividerVisible(boolean visible) {
        // Works only on the views from the latest show, like setContentBackground.
        if (contentDivider != null) {
            contentDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private CharSequence getTextSafe(Context c, int resId) {
        // Returns null for a null context or a missing resource, logging the error; the bind steps
        // treat null as empty and hide that part.
        CharSequence text = null;
        try {
            if (c != null) {
                text = c.getText(resId);
            }
        } catch (Exception e) {
            Log.e("test", "getText exception: " + e.getMessage());
        }
        return text;
    }

    private CharSequence[] getTextArraySafe(Context c, int resId) {
        // A null result leaves items null, so no list is built.
        CharSequence[] texts = null;
        try {
            if (c != null) {
                texts = c.getResources().getTextArray(resId);
            }
        } catch (Exception e) {
            Log.e("test", "getTextArray exception: " + e.getMessage());
        }
        return texts;
    }

    public Drawable getDrawableSafe(Context c, int resId) {
        // Returns null for a null context or a failed lookup, and bindTitle then hides the icon
        // view.
        Drawable drawable = null;
        try {
            if (c != null) {
                drawable = c.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            Log.e("test", "getDrawable exception: " + e.getMessage());
        }
        return drawable;
    }

    /**
     * Renders items as rows holding text and an optional radio view; clicks are caught on the
     * row's own views rather than through the ListView item click.
     */
    private static class ChoiceAdapter<T> extends BaseAdapter {
        private static final int defaultLayout = R.layout.dialog_list_item;
        private static final int defaultTextId = R.id.text1;
        private static final int defaultRadioId = R.id.radio_button;

        private Context context;
        private T[] items;
        /**
         * -1 checks no row; the single-choice constructor replaces it with checkedItem.
         */
        private int checkedPosition = -1;
        private ItemClickListener itemClickListener;
        /**
         * False hides the radio view in each row even when the layout has one.
         */
        private boolean showRadio;

        /**
         * Default row resources, kept unless a constructor or bindList replaces them.
         */
        private int itemLayout = defaultLayout;
        private int textId = defaultTextId;
        private int radioId = defaultRadioId;

        public ChoiceAdapter(Context context, T[] items, int itemLayout, int textId, ItemClickListener itemClickListener) {
            this.context = context;
            this.itemLayout = itemLayout;
            this.textId = textId;
            this.items = items;
            this.showRadio = false;
            this.itemClickListener = itemClickListener;
        }

        /**
         * Keeps the default layout and ids; bindList may then replace them through the fields.
         */
        public ChoiceAdapter(Context context, T[] items, int checkedItem, boolean singleChoice, ItemClickListener itemClickListener) {
            this.context = context;
            this.items = items;
            this.checkedPosition = checkedItem;
            this.showRadio = singleChoice;
            this.itemClickListener = itemClickListener;
        }

        public ChoiceAdapter(Context context, T[] items, ItemClickListener itemClickListener) {
            this(context, items, defaultLayout, defaultTextId, itemClickListener);
        }

        /**
         * One shared listener for text, radio and root views; the row position comes from the tag
         * set in getView.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // Redrawing after storing the position moves the radio check to the clicked row.
                checkedPosition = pos;
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(v, pos);
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, so every step below resets state that a row may carry from
            // an earlier position.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
            }

            TextView tv = (TextView) view.findViewById(textId);
            // Items are shown through toString, so any object type works as a row.
            tv.setText(items[position].toString());

            View radioButton = view.findViewById(radioId);
            if (radioButton != null) {
                if (!showRadio) {
                    radioButton.setVisibility(View.GONE);
                } else {
                    radioButton.setVisibility(View.VISIBLE);
                    // Set in both directions because a recycled row may still show an earlier
                    // check.
                    if(radioButton instanceof RadioButton){
                        if (checkedPosition == position) {
                            ((RadioButton) radioButton).setChecked(true);
                        } else {
                            ((RadioButton) radioButton).setChecked(false);
                        }
                    }
                }

                // The tag is rewritten on every bind so a recycled view reports its current
                // position.
                radioButton.setTag(position);
                radioButton.setOnClickListener(clickListener);
            }

            // A view with id root, when the layout has one, makes the whole row clickable.
            View root = view.findViewById(R.id.root);
            if (root != null) {
                root.setTag(position);
                root.setOnClickListener(clickListener);
            }

            // The text view is always clickable, whether or not the row has a radio or root view.
            tv.setTag(position);
            tv.setOnClickListener(clickListener);

            return view;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list instead of a NullPointerException.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    public ListView getListView() {
        // Null until the first show, and replaced by a new list view at each show.
        return listView;
    }

    public int getCheckedItemPosition() {
        return listView.getCheckedItemPosition();
    }

}
