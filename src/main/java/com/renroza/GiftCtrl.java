/*
 * Fronts an MTImageManager to give the image for each playback position of a gift animation. init
 * must run before parseLocalConfig or any getter, because they dereference imageManager.
 * set_gift_time arms a flag, and the first empty image lookup after that clears it and reports the
 * gift folder once to the listener's onEnd.
 */
package com.renroza;

import com.welsatix.image.MTImageManager;

public class GiftCtrl {
	
	private final static String TAG = "GiftCtrl";
	
	private MTImageManager imageManager = null;

	private GiftInterf m_listen = null;
	public GiftCtrl(){
		
	}
	
	public int setListen(GiftInterf listen)
	{
		m_listen = listen;
		return 0;
	}
	
	public int init()
	{
		imageManager = new MTImageManager();
		if(null == imageManager){
			return -1;
		}
		
		return 0;
	}
	
	public int parseLocalConfig(String szLocalConfigPath) {
		return imageManager.initWithGiftInfo(szLocalConfigPath);
	}
	
	/**
	 * Set by set_gift_time and cleared by the first empty lookup, so onEnd fires only once per
	 * set_gift_time call.
	 */
	private boolean m_bGiftFlag = false;
	public long set_gift_time(long giftResID, long time_lenmInMs)
	{
		long ts = System.currentTimeMillis();
		m_bGiftFlag = true;
		// Returns the end time in milliseconds: a call at 1,000 with a length of 3,000 returns
		// 4,000.
		return ts + time_lenmInMs;
	}
	
	public int set_gift_end()
	{
		int iret = -1;
		if(imageManager.getGiftInfoManager() != null){
			imageManager.getGiftInfoManager().setEndOfFlag();
			return 0;
		}
		
		return iret;
	}
	
	public String getPropertyImageUrl(long position){
		
		if(imageManager.getGiftInfoManager() == null){
			return null;
		}		
		String m_img_url = imageManager.getGiftInfoManager().getPropertyImageUrl(position);
		// Treats both null and "" as no image.
		if((null == m_img_url || m_img_url.equals("")) && m_bGiftFlag == true){
			m_bGiftFlag = false;
			if(m_listen != null){				
				m_listen.onEnd(imageManager.getGiftInfoManager().getGiftFolder());
			}			
		}
		
		return m_img_url;
	}
	
	public MTImageManager.MTImageInfo getPropertyImage(long position){
		
		if(imageManager.getGiftInfoManager() == null){
			return null;
		}
		
		MTImageManager.MTImageInfo m_mtImageInfo = null;
		String m_img_url = imageManager.getGiftInfoManager().getPropertyImageUrl(position);
		
		if(m_img_url != null && !m_img_url.equals("")){
			m_mtImageInfo = imageManager.getImageFromLocal(m_img_url);
		}else{
			if(m_bGiftFlag == true){
				m_bGiftFlag = false;
				if(m_listen != null){					
					m_listen.onEnd(imageManager.getGiftInfoManager().getGiftFolder());
				}				
			}
		}
		
		return m_mtImageInfo;
	}
	
	/**
	 * This getter and the three after it read entry 0 and return 0 when no gift info is loaded.
	 */
	public double getGiftImageStartY(){
		if(imageManager.getGiftInfoManager() == null){
			return 0;
		}
		
		return imageManager.getGiftInfoManager().getGiftImageStartY(0);
	}
	
	public int getGiftImageWidth(){
		if(imageManager.getGiftInfoManager() == null){
			return 0;
		}
		
		return imageManager.getGiftInfoManager().getGiftImageWidth(0);
	}
	
	public int getGiftImageHeight(){
		if(imageManager.getGiftInfoManager() == null){
			return 0;
		}
		
		return imageManager.getGiftInfoManager().getGiftImageHeight(0);
	}
	
	public int getGiftInverse(){
		if(imageManager.getGiftInfoManager() == null){
			return 0;
		}
		
		return imageManager.getGiftInfoManager().getGiftImageInverse(0);
	}
	
	public int release()
	{		
		if(imageManager != null){
			imageManager.release();
			imageManager = null;
		}		
		
		return 0;
	}	
	
}
