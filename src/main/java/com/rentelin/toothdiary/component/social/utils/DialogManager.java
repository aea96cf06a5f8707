/*
 * Keeps one process-wide registry of progress dialogs keyed by a tag string, so one caller can
 * build a dialog and any other code can later show, dismiss or drop it by the same tag.
 * buildDialog inflates the progress_dialog_base layout only when the tag has no entry yet;
 * otherwise it reuses the stored dialog and only reapplies its cancel flags. The expected order is
 * createDialog or buildDialog, an optional setCancelListener, showDialog, then dismissAndRemove.
 * Calls with an empty or unknown tag do nothing or return false.
 */
package com.rentelin.toothdiary.component.social.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

import java.util.concurrent.ConcurrentHashMap;

public class DialogManager
{
	private static DialogManager instance = null;

	/**
	 * Maps tag to dialog; an entry stays until removeDialog, dismissAndRemove or clearAll drops
	 * it, and each dialog keeps the Context it was built with.
	 */
	private  ConcurrentHashMap<String,AlertDialog> dialogs = new ConcurrentHashMap<String,AlertDialog> ();
	
	public static DialogManager getInstance()
	{
		// Lazily builds the single instance; the second null check inside the lock stops two
		// threads that both passed the first check from each constructing one.
		if (instance == null)
		{
			synchronized (DialogManager.class)
			{
				if (instance == null)
				{
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}
    
	/**
	 * 创建一个对话框
	 * @param context
	 * @param tag
	 * @param message
	 * @return
	 */
	public AlertDialog createDialog(Context context,String tag,String message)
	{
	    // Both flags false, so the dialog can be closed neither by the back key nor by touching
	    // outside; only dismiss closes it.
	    return buildDialog(context,tag,message,false,false);
	}
	
	/**
	 * 创建一个对话框
	 * @param context
	 * @param tag
	 * @return
	 */
	public AlertDialog createDialog(Context context,String tag)
	{
	    return buildDialog(context,tag,null,false,false);
	}
	
	/**
	 * 创建一个对话框
	 * @param context
	 * @param tag
	 * @param message
	 * @return
	 */
	public AlertDialog buildDialog(Context context,String tag,String message,boolean canceledOnTouchOutside,boolean cancelable)
	{
	    AlertDialog dialog = null;
	    
        // Returns null here, so callers of either createDialog must check the result before using
        // it.
        if (TextUtils.isEmpty(tag) || context == null)
        {
            return null;
        }
        
        // 已存在
        dialog = dialogs.get(tag);
        // A dialog already stored under this tag is reused as it is: the message argument is
        // ignored for it.
        if (dialog == null)
        {
            View view = (View) LayoutInflater.from(context)
                    .inflate(R.layout.progress_dialog_base, null);
            dialog = new AlertDialog.Builder(context,
                    R.style.ProgressDialogStyle).setView(view).create();
            
            // 是否需要提示语
            if (!TextUtils.isEmpty(message))
            {
                TextView textView = (TextView) view.findViewById(R.id.msg);
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
            }
        }
        
        // 设置属性
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        
        // 设置dialog
        dialogs.put(tag, dialog);
        
	    return dialog;
	}
	
	/**
	 * 设置取消事件
	 * @param tag
	 * @param listener
	 */
	public void setCancelListener(String tag,DialogInterface.OnCancelListener listener)
	{
	    if (TextUtils.isEmpty(tag))
        {
            return;
        }
        
        AlertDialog dialog = dialogs.get(tag);
        if (dialog == null || listener == null)
        {
            return;
        }
        
        dialog.setOnCancelListener(listener);
        
        // 设置dialog
        dialogs.put(tag, dialog);
	}
	
	/**
	 * 显示Dialog
	 * @param tag 该dialog的tag
	 * @return
	 */
	public boolean showDialog(String tag)
	{
	    if (TextUtils.isEmpty(tag))
	    {
	        return false;
	    }
	    
	    AlertDialog dialog = dialogs.get(tag);
	    if (dialog != null)
	    {
    	    try
    	    {
        	    // Returns true only when this call actually makes the dialog appear; a dialog
        	    // already on screen gives false.
        	    if (!dialog.isShowing())
        	    {
        	        dialog.show();
        	        return true;
        	    }
    	    } 
    	    catch (Exception e)
    	    {
    	        instance = null;
    	        e.printStackTrace();
    	    }
	    }
	    
	    return false;
	}
	
	/**
	 * 关闭并移除dialog
	 * @param tag
	 */
	public void dismissAndRemove(String tag)
	{
	    // Dismissing first takes the dialog off screen while it can still be found by tag;
	    // removing first would leave a showing dialog with no handle to close it.
	    dismiss(tag);
	    removeDialog(tag);
	}
	
	/**
	 * 关闭指定的菊花
	 * @param tag
	 */
	public boolean dismiss(String tag)
	{
	    if (TextUtils.isEmpty(tag))
	    {
	        return false;
	    }
	    
	    AlertDialog dialog = dialogs.get(tag);
	    // A stored dialog that is not showing gives false, the same as a missing one.
	    if (dialog != null && dialog.isShowing())
	    {
    	    try
    	    {
        	    dialog.dismiss();
        	    return true;
    	    } 
    	    catch (Exception e)
    	    {
    	        e.printStackTrace();
    	    }
	    }
	    
	    return false;
	}
	
	/**
	 * 移除菊花对话框
	 * @param tag
	 */
	public void removeDialog(String tag)
	{
	    if (!TextUtils.isEmpty(tag))
	    {
    	    try
    	    {
        	    dialogs.remove(tag);
    	    } 
    	    catch (Exception e)
    	    {
    	        e.printStackTrace();
    	    }
	    }
	}
	
	/**
	 *  清空所有的dialog
	 */
	public void clearAll()
	{
	    // Drops every reference without dismissing, so dialogs still on screen stay there.
	    if (dialogs != null && dialogs.size() > 0)
	    {
	        dialogs.clear();
	    }
	}
}
