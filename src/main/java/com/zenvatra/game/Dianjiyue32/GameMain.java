/*
 * Hosts a bundled asset in a plugin-enabled WebView and adds an ad banner whose visibility a
 * once-a-second timer toggles. Creation first checks installed packages and may prompt through
 * FTAADlg, then loads the page and starts the timer. The timer thread only posts messages, and
 * m_Handle changes the banner on the handler's thread using the shared mTime counter. Resume and
 * pause drive the page through its callJsPlay and callJsStop functions, gated by isStarted, and
 * Back opens the exit dialog.
 */
package com.zenvatra.game.Dianjiyue32;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameMain extends Activity 
{
	private AdWhirlLayout adWhirlLayout;
	private String key = "YOUR_ADWHIRL_KEY";
	/**
	 * Tick counter read and reset by m_Handle; it starts at 0, so the first hide comes on the
	 * eleventh tick, about 11 seconds after creation.
	 */
	private int mTime = 0;

	private Timer mTimer = null;
	private TimerTask mTask = null;
	
	private WebView mWebView;
	private boolean isStarted;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        CheckFlash();
        setContentView(R.layout.main);
        
        mWebView = findViewById(R.id.webView);
    	WebSettings mWebSettings=mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginsEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.clearCache(true);
        mWebView.loadUrl("file:///android_asset/main.swf");
        
		mTimer = new Timer(true);
		mTask = new TimerTask() 
		{

			@Override
			public void run() {
				// Runs on the timer's background thread, so it only hands a what=1 message to
				// m_Handle rather than touching views.
				Message message = new Message();
				message.what = 1;
				m_Handle.sendMessage(message);
			}
		};
		mTimer.schedule(mTask, 1000, 1000);// 两个参数分别是第一次执行的延时和之后每次执行的频率
        
		adWhirlLayout=new AdWhirlLayout(this, key); 
		RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
		LinearLayout layout = findViewById(R.id.layout_main);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(adWhirlLayout, adWhirlLayoutParams);
		layout.invalidate();
    }
	
    /**
     * Scans installed packages until one matches by name with a non-null versionName, prompting to
     * update if its versionCode is under max_version; no match prompts to install.
     */
    protected void CheckFlash()
    {
    	final int max_version = 102000000;
    	boolean bFound=false;
    	List<PackageInfo> list=getPackageManager().getInstalledPackages(0);
    	
    	for(int i=0;i<list.size();i++)
    	{
    		PackageInfo packageInfo=list.get(i);
        	// A package with a null versionName is skipped even if its name matches, so it counts
        	// as not found.
        	if(null!=packageInfo.versionName)
        	{
        		if(packageInfo.packageName.equals("com.adobe.flashplayer"))
        		{
        			bFound=true;
        			if(packageInfo.versionCode<max_version)
        				FTAADlg.DisplayDlg(this, R.string.msgTipVersion);

        			break;
        		}
        	}
    	}
    	if(!bFound)
    		FTAADlg.DisplayDlg(this, R.string.msgTip);
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	gameResume();
    }
    
 	@Override
	public void onPause()
	{
 		super.onPause();
 		gamePause();
	}
 	
 	@Override
	protected void onDestroy() 
	{
 		super.onDestroy();
        mWebView.freeMemory();
        // Ends the whole process after the WebView's memory is freed, which also stops the timer
        // thread.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
 	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	// toggles the ad banner: hidden after 10 ticks, shown again 5 ticks later
	public Handler m_Handle=new Handler()
	{
		  public void handleMessage(Message msg) 
		  {
			  switch(msg.what)
			  {
			  case 1:
			  {
				if (adWhirlLayout.getVisibility() == View.VISIBLE) 
				{
					if (mTime == 10)
					{
						adWhirlLayout.setVisibility(View.INVISIBLE);
					}
				} 
				else if (View.INVISIBLE == adWhirlLayout.getVisibility())
				{
					if (mTime == 15) 
					{
						adWhirlLayout.setVisibility(View.VISIBLE);
						// mTime is zeroed before the increment below, so the next visible spell
						// counts from 1 and hides again when it reaches 10.
						mTime = 0;
					}
				}
				mTime++;
			  }break;
		  }
	  }	
	};
	
	public void gameResume()
	{
		// isStarted keeps repeated resumes from calling callJsPlay more than once; pause always
		// sends callJsStop.
		if(!isStarted)
		{
			isStarted = true;
			mWebView.loadUrl("javascript:callJsPlay()");	
		}
	}
	
	public void gamePause()
	{
		isStarted = false;
		mWebView.loadUrl("javascript:callJsStop()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled=false;
		// Back is always consumed here; the activity closes only through the exit dialog's Yes.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			handled=true;
			FTAADlg.ExitDlg(this);
		}
		else 
			handled=super.onKeyDown(keyCode, event);
		return handled;
	}
}
