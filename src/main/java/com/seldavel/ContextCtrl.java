/*
 * Keeps one process-wide ConLoad context shared by every ContextCtrl instance, counted by init and
 * uninit under a static lock. The first init creates it and calls BeginContext; later calls only
 * raise the count, and the context ends only when uninit brings the count to zero.
 */
package com.seldavel;

import com.ralrito.core.ConLoad;
import com.ralrito.utils.LogDebug;

public class ContextCtrl {
	private static ConLoad m_ContextCore = null;
	private static int m_ref = 0;
	private static Object m_obj = new Object();
	private static final String TAG = "ContextCtrl";
	
	public int init(String sServer, int nLogStyle, String sLogPath, int nLogCache) {
		synchronized(m_obj) {
			return SystemInit(sServer, nLogStyle, sLogPath, nLogCache);
		}
	}
	
	public int uninit() {
		synchronized(m_obj) {
			return SystemDone();
		}
	}
	
	private int SystemInit(String sServer, int nLogStyle, String sLogPath, int nLogCache)
	{
		// ref_inc
		LogDebug.i(TAG, "SystemInit m_ref= " + m_ref + " path " + sServer +
				" logstyle " + nLogStyle + " logpath " + sLogPath + " nLogCache " + nLogCache);
		m_ref++;
		int iRet = 0;
		if (m_ContextCore != null) {
			LogDebug.e(TAG, "m_SystemCore has been created return directly m_ref " + m_ref);
			return 0;
		}
		m_ContextCore = new ConLoad();
		if( m_ContextCore == null )
		{
			iRet = -1;
			m_ref--;
			LogDebug.e(TAG, "m_SystemCore create fail m_ref " + m_ref);
		}
		else
		{
			iRet = m_ContextCore.BeginContext(sServer,nLogStyle,sLogPath,nLogCache);
			// On failure the increment is undone and the context dropped, so a later init tries
			// again.
			if( iRet != 0 )
			{
				m_ref--;
				m_ContextCore = null;
				LogDebug.e(TAG, "m_SystemCore ContextCreate fail m_ref " + m_ref);
			}
			else
			{
				// A successful create sets the count to 1. Example: init twice gives 2; the first
				// uninit leaves 1 and keeps the context, the second ends it.
				m_ref = 1;
				LogDebug.i(TAG, "SystemInit end m_ref " + m_ref);
			}
		}
		return iRet;
	}
	
	private int SystemDone()
	{
		// ref_dec
		LogDebug.i(TAG, "SystemDone m_ref= " + m_ref);
		m_ref--;
		if( m_ref > 0 )
		{
			LogDebug.i(TAG, "SystemDone ref>0 not done return directly m_ref " + m_ref);
		}
		else 
		{
			if(m_ContextCore != null)
			{
				m_ContextCore.EndLoad();
				m_ContextCore = null;
				m_ref = 0;
			}
			LogDebug.i(TAG, "SystemDone end m_ref " + m_ref);
		}
		
		return 0;
	}
}
