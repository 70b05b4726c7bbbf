/*
 * Positive-button handler of the update dialog: it toasts the app name and button text, then
 * starts UpdateService with the app name as title and the update URL as link, both taken from the
 * checker.
 */
package com.adsmogo.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.adsmogo.controller.service.UpdateService;

class UpdateDialogListener implements DialogInterface.OnClickListener{
	final UpdateHandler handler;
	
	UpdateDialogListener(UpdateHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
        Toast.makeText(handler.checker.activity,
                "\"" + handler.checker.updateInfo.appName + "\"" + handler.checker.buttonText
                , Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(handler.checker.activity, UpdateService.class);
        intent.putExtra("mogo_title", handler.checker.updateInfo.appName);
        intent.putExtra("mogo_link", handler.checker.updateInfo.url);
        handler.checker.activity.startService(intent);
	}
}
