/*
 * For message 1, builds a localized dialog from updateInfo, shows it, and records the show time so
 * that checkUpdate waits another day.
 */
package com.adsmogo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler{
	final UpdateChecker checker;
	
	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String currentVersion = "版本名称:";
                String dateString = "发布时间:";
                String alertTitle = "发现新版本应用";
                String positiveButton = "立即更新";
                String negativeButton = "以后再说";
                checker.buttonText = "开始下载";
                
                // Chinese labels are the default; any other country code, compared
                // case-insensitively, switches them to English.
                if (!checker.layout.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
                    currentVersion = "Version:";
                    dateString = "Release Date:";
                    alertTitle = "New Version";
                    positiveButton = "Update";
                    checker.buttonText = "Downloading";
                    negativeButton = "Remind me later";
                }
                
                try {
                    // Layout: a version line, a date line, a blank line, then the description.
                    String alertMsg = currentVersion
                            + checker.updateInfo.verName
                            + "\n"
                            + dateString
                            + checker.updateInfo.date
                            + "\n\n"
                            + checker.updateInfo.description;
                    new AlertDialog.Builder(checker.activity).setTitle(alertTitle).setMessage(alertMsg)
                            .setPositiveButton(positiveButton, new UpdateDialogListener(this))
                            .setNegativeButton(negativeButton, null).show();

                    SharedPreferences pre = checker.activity.getSharedPreferences(checker.prefsName,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    // Written only after the dialog is shown, so an exception earlier skips the
                    // timestamp and the next checkUpdate can try again.
                    editor.putLong("mogo_update_time", System.currentTimeMillis());
                    editor.commit();
                } catch (Exception e) {
                	Logger.error(SdkConstants.sdkTag, "Show Update Dialog", e);
                }
                break;
        }
		super.handleMessage(msg);
	}
}
