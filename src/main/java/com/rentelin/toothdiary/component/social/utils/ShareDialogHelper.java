/*
 * Shows a bottom share dialog whose buttons send text, links, images or a bitmap to social
 * platforms, and reports the outcome to an optional listener. The public show methods fix the
 * dialog title and flags, then hand off to one of two builders. Each builder maps a pair of flags
 * onto the slots of one shared layout and wires each slot to a share request built through
 * SocialFactory. Every share path closes the dialog through dismissDialog and sends its result
 * back through DialogShareCallback. Images for the "more" path are cached in the download
 * directory under a name taken from the URL's hash.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.FileManager;
import com.android.only.core.util.NetworkUtils;
import com.android.only.core.util.StringUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.component.social.Platform;
import com.rentelin.toothdiary.component.social.ShareCallback;
import com.rentelin.toothdiary.component.social.SocialFactory;
import com.rentelin.toothdiary.component.social.exception.SocialException;
import com.rentelin.toothdiary.component.social.share.ShareData;
import com.rentelin.toothdiary.component.social.share.ShareHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareDialogHelper {

    /**
     * The dialog currently on screen, or null once dismissDialog has run; each show call replaces
     * it with a new instance.
     */
    private Context context;
    private ConfirmDialog dialog;
    /**
     * Set to true by showShareDialogWithOptions, showShareDialogWithImage and
     * showShareDialogFlagged, and nothing in this class sets it back, so later dialogs from the
     * same helper keep it. It only changes how the Sina Weibo text is built.
     */
    private boolean titlePrefixed = false;

    private ShareDialogListener listener;

    /**
     * Codes passed to ShareDialogListener.onPlatformShared; platformCode picks the first five from
     * the Platform of a finished share, while OTHER_CODE is reported only by the "more" button.
     */
    public static final String WECHAT_CODE = "01";
    public static final String WECHAT_MOMENTS_CODE = "02";
    public static final String SINA_WEIBO_CODE = "03";
    public static final String QQ_CODE = "04";
    public static final String QZONE_CODE = "05";
    public static final String OTHER_CODE = "06";

    /**
     * Passed to buildShareDialog as shareType: styleOne by showShareTitleDialog, styleTwo by the
     * three image variants, styleThree by the rest.
     */
    public final int styleOne = 1;
    public final int styleTwo = 2;
    public final int styleThree = 3;


    /**
     * The context is used to create the dialog, read resources and strings, and start shares, so
     * it must be able to host a dialog.
     */
    public ShareDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * May stay null; every call on it in this class is null-checked first.
     */
    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    /**
     * With dismissListener and showAll both false the dialog uses a single row of four slots, so
     * no QQ or QZone button is offered.
     */
    public void showShareDialog(String shareTitle, String shareText, String shareTextWithUrl, String imageUrl, String url, boolean dismissMore) {
        buildShareDialog("分享", shareText, shareTitle, shareTextWithUrl, imageUrl, url, 0, "", "", styleThree, false, false, dismissMore);
    }

    /**
     * showAll picks between the single-row layout (false) and the two-row layout that adds QQ and
     * QZone (true).
     */
    public void showShareDialogWithOptions(String shareTitle, String shareText, String shareTextWithUrl, String imageUrl, String url, boolean showAll, boolean dismissMore) {
        titlePrefixed = true;
        buildShareDialog("分享至", shareText, shareTitle, shareTextWithUrl, imageUrl, url, 0, "", "", styleThree, false, showAll, dismissMore);
    }

    /**
     * Passes an empty shareText and always uses the two-row layout with Sina Weibo and "more" left
     * visible.
     */
    public void showSimpleShareDialog(String shareTitle, String shareTextWithUrl, String imageUrl, String url) {
        buildShareDialog("分享至", "", shareTitle, shareTextWithUrl, imageUrl, url, 0, "", "", styleThree, false, true, false);
    }

    /**
     * 只分享文本和链接
     *
     * @param shareTitle 分享文本
     * @param url        分享链接
     */
    public void showShareTitleDialog(String shareTitle, String url) {
        // The caller's text goes in as shareTextWithUrl while shareTitle is empty, so each button
        // falls back to that text for both title and body.
        buildShareDialog("分享至", "", "", shareTitle, "", url, 0, "", "", styleOne, false, true, false);
    }

    /***
     * @param shareTitle 分享标题
     * @param url 跳转url链接
     */
    public void showShareDialogWithImage(String shareTitle, String shareText, String imageUrl, String url, int iconId, String shareContent, String flag, boolean dismissListener) {
        // dismissListener true with showAll true selects the layout whose top row starts at the
        // second slot and whose bottom row holds QQ, QZone and "more".
        titlePrefixed = true;
        buildShareDialog("分享至", "", shareTitle, shareText, imageUrl, url, iconId, shareContent, flag, styleTwo, dismissListener, true, false);
    }

    /***
     * @param shareTitle 分享标题
     * @param url 跳转url链接
     */
    public void showShareDialogNoFlag(String shareTitle, String shareText, String imageUrl, String url, int iconId, String shareContent, String flag, boolean dismissListener) {
        // Same as showShareDialogFlagged except that titlePrefixed is left unchanged.
        buildShareDialog("分享至", "", shareTitle, shareText, imageUrl, url, iconId, shareContent, flag, styleTwo, dismissListener, true, false);
    }

    public void showShareDialogFlagged(String shareTitle, String shareText, String imageUrl, String url, int iconId, String shareContent, String flag, boolean dismissListener) {
        titlePrefixed = true;
        buildShareDialog("分享至", "", shareTitle, shareText, imageUrl, url, iconId, shareContent, flag, styleTwo, dismissListener, true, false);
    }

    /**
     * 获取图标路径
     *
     * @param iconId 图标资源ID
     */
    public String getIconPath(int iconId) {
        // Copies the raw resource into the download directory once and returns that file's path.
        // The file name does not depend on iconId, so whichever resource is copied first is kept
        // and later calls return that same file. The path is returned even when the directory is
        // missing or the copy throws, so the file may not exist.
        try {
            String path = FileManager.getDownloadDirPath();
            File file = new File(path);
            if (file.exists()) {
                // The directory path is joined to the file name with no separator added.
                file = new File(FileManager.getDownloadDirPath() + "icon_yaji.png");
                if (!file.exists()) {
                    file.createNewFile();
                    InputStream is = context.getResources().openRawResource(iconId);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    // InputStream.read returns -1 at end of stream, which ends the loop.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FileManager.getDownloadDirPath() + "icon_yaji.png";
    }

    /**
     * @param dialogTitle         对话框标题
     * @param shareTitle          分享标题
     * @param shareTextWithUrl    分享链接显示内容
     * @param imageUrl            分享图片URL
     * @param url                 分享内容链接
     * @param shareType           分享类型
     * @param dismissMore         true：隐藏新浪微博和更多按钮
     */
    private void buildShareDialog(String dialogTitle, String shareText, String shareTitle,
                                  String shareTextWithUrl, String imageUrl, String url, int iconId, String shareContent,
                                  String flag, int shareType, boolean dismissListener, boolean showAll, boolean dismissMore) {
        // Logged at error level so the share fields show up with default log filtering.
        Log.e("shareContent", "ShowShareDialog: shareTitle == " + shareTitle + ", shareTextWithUrl == " + shareTextWithUrl + ", imageUrl == " + imageUrl);
        final TextView tvTopLeft, tvTopMid, tvTopRight, tvBottomFirst, tvBottomSec, tvMore;
        LinearLayout llTop = null;
        LinearLayout llBottom = null;
        // Built with empty texts and no button handlers; its content is then replaced by the share
        // layout, and all clicks are wired below.
        dialog = new ConfirmDialog(context, dialogTitle, "", "", null, "", null);
        // Routes any close, including back key or outside touch, through dismissDialog so the
        // listener hears onDialogDismissed. Since dismissDialog nulls the field first, a second
        // pass does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissDialog();
            }
        });
        dialog.setContentView(R.layout.share_dialog);
        dialog.show();
        dialog.initWindow();

        llTop = (LinearLayout) dialog.findViewById(R.id.share_line1);
        llBottom = (LinearLayout) dialog.findViewById(R.id.share_line2);
        // The two flags choose which layout slot holds which platform. For example
        // showSimpleShareDialog (false, true) gives Moments on line1 slot 1, WeChat on line1 slot
        // 2, QQ and QZone on line1 slots 3 and 4, Sina Weibo on line2 slot 1 and "more" on line2
        // slot 2, and hides line2 slots 3 and 4.
        if (!dismissListener && !showAll) {
            tvTopLeft = (TextView) dialog.findViewById(R.id.share_line1_tv1);
            tvTopMid = (TextView) dialog.findViewById(R.id.share_line1_tv2);
            tvTopRight = (TextView) dialog.findViewById(R.id.share_line1_tv3);
            tvMore = (TextView) dialog.findViewById(R.id.share_line1_tv4);
            llBottom.setVisibility(View.GONE);
            tvBottomSec = null;
            tvBottomFirst = null;
        } else if (dismissListener && showAll) {
            tvTopLeft = (TextView) dialog.findViewById(R.id.share_line1_tv2);
            tvTopMid = (TextView) dialog.findViewById(R.id.share_line1_tv3);
            tvTopRight = (TextView) dialog.findViewById(R.id.share_line1_tv4);
            tvBottomFirst = (TextView) dialog.findViewById(R.id.share_line2_tv1);
            tvBottomSec = (TextView) dialog.findViewById(R.id.share_line2_tv2);
            tvMore = (TextView) dialog.findViewById(R.id.share_line2_tv3);
            dialog.findViewById(R.id.share_line2_tv4).setVisibility(View.INVISIBLE);
        } else if (!dismissListener && showAll) {
            tvTopLeft = (TextView) dialog.findViewById(R.id.share_line1_tv1);
            tvTopMid = (TextView) dialog.findViewById(R.id.share_line1_tv2);
            tvTopRight = (TextView) dialog.findViewById(R.id.share_line2_tv1);
            tvBottomFirst = (TextView) dialog.findViewById(R.id.share_line1_tv3);
            tvBottomSec = (TextView) dialog.findViewById(R.id.share_line1_tv4);
            tvMore = (TextView) dialog.findViewById(R.id.share_line2_tv2);
            dialog.findViewById(R.id.share_line2_tv3).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.share_line2_tv4).setVisibility(View.INVISIBLE);
        } else {
            tvMore = null;
            tvBottomSec = null;
            tvBottomFirst = null;
            tvTopRight = null;
            tvTopMid = null;
            tvTopLeft = null;
        }
        // dismissMore hides the Sina Weibo and "more" slots; GONE lets the remaining slots close
        // up.
        tvTopRight.setVisibility(dismissMore ? View.GONE : View.VISIBLE);
        tvMore.setVisibility(dismissMore ? View.GONE : View.VISIBLE);

        if (tvTopLeft != null) {
            tvTopLeft.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_pyq, 0, 0);
            tvTopLeft.setText("朋友圈");
            tvTopLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty title falls back to the body and empty body to the title. For example
                    // showShareTitleDialog("Hi", url) gives title "Hi" and body "Hi". The image
                    // path is resolved at click time, so an image cached after the dialog opened
                    // is still used.
                    shareTextToPlatform(Platform.WechatMoments, TextUtils.isEmpty(shareTitle) ? shareTextWithUrl : shareTitle,
                            TextUtils.isEmpty(shareTextWithUrl) ? shareTitle : shareTextWithUrl, resolveImagePath(imageUrl), imageUrl, url, iconId, flag, "02", shareType);
                }
            });
        }
        if (tvTopMid != null) {
            tvTopMid.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_wechat, 0, 0);
            tvTopMid.setText("微信好友");
            tvTopMid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextToPlatform(Platform.WeChat, TextUtils.isEmpty(shareTitle) ? shareTextWithUrl : shareTitle,
                            TextUtils.isEmpty(shareTextWithUrl) ? shareTitle : shareTextWithUrl, resolveImagePath(imageUrl), imageUrl, url, iconId, flag, "01", shareType);
                }
            });
        }
        if (tvTopRight != null) {
            tvTopRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_sina, 0, 0);
            tvTopRight.setText("新浪微博");
            tvTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the Sina Weibo, QQ and QZone handlers check connectivity; when offline
                    // they show a toast and close the dialog without sharing or reporting a share.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(context.getString(R.string.exception_none_net_msg));
                        dismissDialog();
                        return;
                    }
                    // The ternary binds before the +, so an empty shareTextWithUrl gives
                    // shareTitle alone with no link, and otherwise the url is appended with no
                    // separator: text "A" and url "U" give "AU". With titlePrefixed, a title "T"
                    // makes it "T-AU", and an empty title gives "AU".
                    String content = TextUtils.isEmpty(shareTextWithUrl) ? shareTitle : shareTextWithUrl + (url != null ? url : "");
                    if (titlePrefixed) {
                        String title = TextUtils.isEmpty(shareTitle) ? "" : shareTitle + "-";
                        content = title + shareTextWithUrl + (url != null ? url : "");
                    }
                    SocialFactory.createShare(context, Platform.SinaWeiBo)
                            .setTitle(TextUtils.isEmpty(shareTitle) ? shareTextWithUrl : shareTitle)
                            .setText(content)
                            .setImage(!StringUtils.isEmpty(imageUrl) ? imageUrl : R.mipmap.app_icon)
                            .setNetworkThumb(false)
                            .build()
                            .setListener(new DialogShareCallback(context))
                            .execute();
                    dismissDialog();
                }
            });
        }
        if (tvBottomFirst != null) {
            tvBottomFirst.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_qq, 0, 0);
            tvBottomFirst.setText("QQ好友");
            tvBottomFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(context.getString(R.string.exception_none_net_msg));
                        dismissDialog();
                        return;
                    }
                    // QQ needs an image location, so with no URL the app icon is copied to a file
                    // and its path is sent instead.
                    SocialFactory.createShare(context, Platform.QQ)
                            .setTitle(TextUtils.isEmpty(shareTitle) ? shareTextWithUrl : shareTitle)
                            .setText(shareTextWithUrl)
                            .setTargetUrl(url)
                            .setAppName(context.getString(R.string.app_name))
                            .setImageUrl(!TextUtils.isEmpty(imageUrl) ? imageUrl : getIconPath(R.mipmap.app_icon))
                            .build()
                            .setListener(new DialogShareCallback(context))
                            .execute();
                    dismissDialog();
                }
            });
        }
        if (tvBottomSec != null) {
            tvBottomSec.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_qzone, 0, 0);
            tvBottomSec.setText("QQ空间");
            tvBottomSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(context.getString(R.string.exception_none_net_msg));
                        dismissDialog();
                        return;
                    }
                    SocialFactory.createShare(context, Platform.QZone)
                            .setTitle(TextUtils.isEmpty(shareTitle) ? shareTextWithUrl : shareTitle)
                            .setText(shareTextWithUrl)
                            .setTargetUrl(url)
                            .setAppName(context.getString(R.string.app_name))
                            .setImageUrl(!TextUtils.isEmpty(imageUrl) ? imageUrl : getIconPath(R.mipmap.app_icon))
                            .build()
                            .setListener(new DialogShareCallback(context))
                            .execute();
                    dismissDialog();
                }
            });
        }
        // The click handler below runs only if some code makes this view visible again.
        if (tvMore != null) { // “更多”按钮不显示
            tvMore.setVisibility(View.INVISIBLE);
            tvMore.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_other, 0, 0);
            tvMore.setText("更多");
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no image, text and link are shared through ShareUtils, with the link
                    // after a space, and OTHER_CODE is reported right away.
                    if (TextUtils.isEmpty(imageUrl)) {
                        if (TextUtils.isEmpty(url)) {
                            ShareUtils.shareText(context, shareTitle, shareTextWithUrl);
                        } else {
                            ShareUtils.shareText(context, shareTitle, shareTextWithUrl + " " + url);
                        }
                        dismissDialog();
                        if (listener != null) {
                            listener.onPlatformShared(OTHER_CODE);
                        }
                    } else if (FileManager.fileExists(FileManager.getDownloadDirPath() + imageUrl.hashCode())) {
                        if (TextUtils.isEmpty(url)) {
                            ShareUtils.shareImage(context, shareTitle, shareTextWithUrl, resolveImagePath(imageUrl));
                        } else {
                            ShareUtils.shareImage(context, shareTitle, shareTextWithUrl + " " + url, resolveImagePath(imageUrl));
                        }
                        dismissDialog();
                        if (listener != null) {
                            listener.onPlatformShared(OTHER_CODE);
                        }
                    } else {
                        cacheImage(imageUrl);
                        ToastUtils.show("分享图片还未准备好，请稍候重试");
                    }
                }
            });
        }

        // dismissDialog runs first, so the listener receives onDialogDismissed before
        // onDialogCancel.
        TextView cancel = (TextView) dialog.findViewById(R.id.tvCancle);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onDialogCancel();
                }
            }
        });

    }

    /**
     * @param bitmap     分享图片bitmap
     * @param dismissMap 隐藏新浪微博和更多按钮 true：隐藏 false:显示
     */
    public void showBitmapShareDialog(final Bitmap bitmap, boolean shareVals, boolean showBottom, boolean dismissMap) {
        LinearLayout llTop = null;
        LinearLayout llBottom = null;
        dialog = new ConfirmDialog(context, "", "", "", null, "", null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissDialog();
            }
        });
        dialog.setContentLayout(R.layout.share_dialog, 0);
        dialog.show();
        dialog.initWindow();

        llTop = (LinearLayout) dialog.findViewById(R.id.share_line1);
        llBottom = (LinearLayout) dialog.findViewById(R.id.share_line2);
        RelativeLayout rlImg = (RelativeLayout) dialog.findViewById(R.id.rl_img);
        ImageView ibImg = (ImageView) dialog.findViewById(R.id.iv_img);
        rlImg.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            ibImg.setImageBitmap(bitmap);
        }


        // Sets the first guess for the bottom row; the first branch below hides it again.
        llBottom.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        TextView tvBottomFirst = null;
        TextView tvBottomSec = null;
        TextView tvMore = null;
        TextView tvTopRight;
        TextView tvTopMid;
        TextView tvTopLeft;
        if (!shareVals && !showBottom) {
            tvTopLeft = (TextView) dialog.findViewById(R.id.share_line1_tv1);
            tvTopMid = (TextView) dialog.findViewById(R.id.share_line1_tv2);
            tvTopRight = (TextView) dialog.findViewById(R.id.share_line1_tv3);
            tvMore = (TextView) dialog.findViewById(R.id.share_line1_tv4);
            llBottom.setVisibility(View.GONE);
        } else if (shareVals && showBottom) {
            tvTopLeft = (TextView) dialog.findViewById(R.id.share_line1_tv2);
            tvTopMid = (TextView) dialog.findViewById(R.id.share_line1_tv3);
            tvTopRight = (TextView) dialog.findViewById(R.id.share_line1_tv4);
            tvBottomFirst = (TextView) dialog.findViewById(R.id.share_line2_tv1);
            tvBottomSec = (TextView) dialog.findViewById(R.id.share_line2_tv2);
            tvMore = (TextView) dialog.findViewById(R.id.share_line2_tv3);
            dialog.findViewById(R.id.share_line2_tv4).setVisibility(View.INVISIBLE);
        } else if (!shareVals && showBottom) {
            tvTopLeft = (TextView) dialog.findViewById(R.id.share_line1_tv1);
            tvTopMid = (TextView) dialog.findViewById(R.id.share_line1_tv2);
            tvTopRight = (TextView) dialog.findViewById(R.id.share_line2_tv1);
            tvBottomFirst = (TextView) dialog.findViewById(R.id.share_line1_tv3);
            tvBottomSec = (TextView) dialog.findViewById(R.id.share_line1_tv4);
            tvMore = (TextView) dialog.findViewById(R.id.share_line2_tv2);
            dialog.findViewById(R.id.share_line2_tv3).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.share_line2_tv4).setVisibility(View.INVISIBLE);
        } else {
            tvTopRight = null;
            tvTopMid = null;
            tvTopLeft = null;
        }

        if (tvTopRight != null) {
            tvTopRight.setVisibility(dismissMap ? View.GONE : View.VISIBLE);
        }
        if (tvMore != null) {
            tvMore.setVisibility(dismissMap ? View.GONE : View.VISIBLE);
        }
        // QZone is always hidden in this dialog, even though a click handler is attached below.
        if (tvBottomSec != null) {
            tvBottomSec.setVisibility(View.GONE);
        }

        if (tvTopLeft != null) {
            tvTopLeft.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_pyq, 0, 0);
            tvTopLeft.setText("朋友圈");
            tvTopLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code reported to the listener comes from platformCode on the Platform in
                    // DialogShareCallback, not from the tag string passed here.
                    shareImageToPlatform(Platform.WechatMoments, bitmap, "02");
                }
            });
        }
        if (tvTopMid != null) {
            tvTopMid.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_wechat, 0, 0);
            tvTopMid.setText("微信好友");
            tvTopMid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImageToPlatform(Platform.WeChat, bitmap, "01");
                }
            });
        }
        if (tvTopRight != null) {
            tvTopRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_sina, 0, 0);
            tvTopRight.setText("新浪微博");
            tvTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(context.getString(R.string.exception_none_net_msg));
                        dismissDialog();
                        return;
                    }
                    // shareImageToPlatform already closes the dialog; the dismissDialog call that
                    // follows finds the field null and does nothing.
                    shareImageToPlatform(Platform.SinaWeiBo, bitmap, "01");
                    dismissDialog();
                }
            });
        }
        if (tvBottomFirst != null) {
            tvBottomFirst.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_qq, 0, 0);
            tvBottomFirst.setText("QQ好友");
            tvBottomFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(context.getString(R.string.exception_none_net_msg));
                        dismissDialog();
                        return;
                    }
                    shareImageToPlatform(Platform.QQ, bitmap, "");
                    dismissDialog();
                }
            });
        }
        if (tvBottomSec != null) {
            tvBottomSec.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share_qzone, 0, 0);
            tvBottomSec.setText("QQ空间");
            tvBottomSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(context.getString(R.string.exception_none_net_msg));
                        dismissDialog();
                        return;
                    }
                    shareImageToPlatform(Platform.QZone, bitmap, "");
                    dismissDialog();
                }
            });
        }
        // "more" is always hidden here and has no click handler in this dialog.
        if (tvMore != null) {
            tvMore.setVisibility(View.INVISIBLE);
        }

        TextView cancel = (TextView) dialog.findViewById(R.id.tvCancle);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onDialogCancel();
                }
            }
        });
    }

    /**
     * The cache file is named by the download directory plus imageUrl.hashCode(), the same name
     * cacheImage writes to. For example, a URL whose hash is 12345 maps to "<downloadDir>12345".
     * With no image URL the bundled app icon is used instead; a URL not cached yet gives null, so
     * the share falls back to the URL itself.
     */
    private String resolveImagePath(String imageUrl) {
        String path = null;
        if (!StringUtils.isEmpty(imageUrl)) {
            path = FileManager.getDownloadDirPath() + imageUrl.hashCode();
        }

        if (!FileManager.fileExists(path)) {
            path = StringUtils.isEmpty(imageUrl) ? getIconPath(R.mipmap.app_icon) : null;
        }

        return path;
    }

    /**
     * Downloads to the same hash-based name that resolveImagePath and the "more" handler look for.
     * The hash can be negative, for example "<downloadDir>-123".
     */
    private void cacheImage(String imageUrl) {
        ImageLoader.with(context).load(imageUrl).downloadTo(new File(FileManager.getDownloadDirPath() + imageUrl.hashCode()));
    }

    /**
     * Writes bm to desPath and uses fileName only to choose PNG or JPEG from its extension. Any
     * old file is deleted first. It returns true only if the stream was flushed and closed without
     * an exception, and false at once for a null bitmap or path. The quality of 80 affects JPEG
     * only, because PNG is lossless.
     */
    private boolean saveBitmap(Bitmap bm, String fileName, String desPath) {
        boolean isSuccess = false;
        if (bm == null || desPath == null) {
            return false;
        }
        File file = new File(desPath);
        file.delete();
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            if (bos != null) {
                // The ".png" check ignores case, but the second extension must match exactly, case
                // included.
                if (getFileExtension(fileName).toLowerCase().equals(".png")
                        || getFileExtension(fileName).equals("." + "HISUN")) {
                    bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
                } else {
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                }
                bos.flush();
                bos.close();
                isSuccess = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns the text from the last dot onward, dot included and trimmed: "photo.PNG" gives
     * ".PNG", "a.b.png " gives ".png", and a name with no dot gives "".
     */
    private String getFileExtension(String fileName) {
        int typeIndex = fileName.lastIndexOf('.');
        String type = "";
        if (typeIndex != -1) {
            type = fileName.substring(typeIndex);
        }
        return type.trim();
    }

    /**
     * Safe to call more than once: only the first call after a show dismisses and notifies the
     * listener, because the field is cleared right away.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if (listener != null) {
                listener.onDialogDismissed();
            }
        }
    }

    /**
     * 平台分享
     *
     * @param platform    分享平台
     * @param shareTitle  分享标题
     * @param shareText   分享文本
     * @param imagePath   分享图片path
     * @param imageUrl    分享图片url
     * @param link        分享链接
     */
    private void shareTextToPlatform(Platform platform, String shareTitle, String shareText, String imagePath, String imageUrl, String link, int iconId, String shareTag, String platformTag, int shareType) {
        // The local image path takes priority; the remote URL is used only when no cached or
        // bundled file was found.
        ShareData shareData = SocialFactory.createShare(context, platform)
                .setTitle(shareTitle)
                .setText(shareText)
                .setTargetUrl(link);
        if (StringUtils.isEmpty(imagePath)) {
            shareData.setImageUrl(imageUrl);
        } else {
            shareData.setImagePath(imagePath);
        }
        // The dialog is dismissed right after execute() returns. The outcome arrives later through
        // DialogShareCallback.
        shareData.build()
                .setListener(new DialogShareCallback(context))
                .execute();
        dismissDialog();
    }

    /**
     * Sends only the bitmap, with no title, text or link, then closes the dialog.
     */
    private void shareImageToPlatform(Platform platform, Bitmap bitmap, String platformTag) {
        SocialFactory.createShare(context, platform)
                .setBitmap(bitmap)
                .build()
                .setListener(new DialogShareCallback(context))
                .execute();
        dismissDialog();
    }

    /**
     * Runs the base ShareCallback behaviour first, then maps each result to the listener: success
     * to onPlatformShared with the platform code, cancel to onDialogCancel, error to
     * onShareFailed. By then the dialog is usually closed, so onDialogDismissed has already been
     * sent.
     */
    private class DialogShareCallback extends ShareCallback {

        public DialogShareCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(Platform platform, ShareHolder shareHolder) {
            super.onSuccess(platform, shareHolder);
            if (listener != null) {
                listener.onPlatformShared(platformCode(platform));
            }
        }

        @Override
        public void onCancel(Platform platform) {
            super.onCancel(platform);
            if (listener != null) {
                listener.onDialogCancel();
            }
        }

        @Override
        public void onError(Platform platform, SocialException e) {
            super.onError(platform, e);
            if (listener != null) {
                listener.onShareFailed();
            }
        }

        /**
         * Any platform outside the five listed gives "-1"; OTHER_CODE is never returned here.
         */
        private String platformCode(Platform platform) {
            String code = "-1";
            switch (platform) {
                case WeChat:
                    code = WECHAT_CODE;
                    break;
                case WechatMoments:
                    code = WECHAT_MOMENTS_CODE;
                    break;
                case SinaWeiBo:
                    code = SINA_WEIBO_CODE;
                    break;
                case QQ:
                    code = QQ_CODE;
                    break;
                case QZone:
                    code = QZONE_CODE;
                    break;
            }
            return code;
        }
    }

    /**
     * For a platform share, onDialogDismissed comes first when the dialog closes, then one result
     * callback when the platform answers. Pressing cancel sends onDialogDismissed and then
     * onDialogCancel.
     */
    public interface ShareDialogListener {
        void onPlatformShared(String platform);

        void onDialogCancel();

        void onDialogDismissed();

        void onShareFailed();
    }
}
