/*
 * Callbacks for web page events: intercepted URL loads, load progress, a requested screen
 * orientation, and page finish or page error.
 */
package com.evverix.Bicycle_Client.widget.commonwebview;

public interface CommonWebViewListener {
	public void shouldOverrideUrlLoading(String url);
	
	public void onProgressChanged(int newProgress);
	
	public void setScreenOrientation(int screenOrientation);
	
	public void onPageFinished();
	
	public void onPageError();
}
