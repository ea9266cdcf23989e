/*
 * Builds the app's two yes/no alert dialogs, each shown at once on the given context. DisplayDlg
 * shows a caller-chosen message and, on Yes, sends a view intent for the store details page named
 * in its URI. ExitDlg asks whether to quit and, on Yes, finishes the activity when the context is
 * a GameMain. Pressing No on either dialog only closes it.
 */
package com.zenvatra.game.Dianjiyue32;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class FTAADlg 
{
	/**
	 * nMsg is a string resource id, passed straight to setMessage.
	 */
	public static void DisplayDlg(final Context context,int nMsg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(R.string.tipTitle);
		builder.setMessage(nMsg);
		builder.setPositiveButton(R.string.btn_Yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent intentForUrl =new Intent(Intent.ACTION_VIEW);
				Uri uri =Uri.parse("market://details?id=com.adobe.flashplayer");
	            intentForUrl.setData(uri);
	        
	            PackageManager packageManager = context.getPackageManager();
	        
	            // only open the store page if something can handle it
	            if (packageManager.resolveActivity(intentForUrl, PackageManager.MATCH_DEFAULT_ONLY) != null) 
	            {
	                context.startActivity(intentForUrl);
	            }
			}
		});
		builder.setNegativeButton(R.string.btn_No, null);
		builder.show();
	}
	
	public static void ExitDlg(final Context context) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(R.string.tipTitle);
		builder.setMessage(R.string.exitTip);
		builder.setPositiveButton(R.string.btn_Yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				// For any other kind of context, Yes only dismisses the dialog.
				if(context instanceof GameMain)
				{
					((GameMain)context).finish();
				}
			}
		});
		builder.setNegativeButton(R.string.btn_No, null);
		builder.show();
	}
}
