/*
 * Holds three surface views with their holders and sizes, indexed 0 to 2, and switches a
 * ViewFlipper to show a chosen one. init supplies the flipper and views, set_surfaceinfo records
 * each holder and size, and the getters return them. setDisplayedChild remembers the shown child
 * so a repeated request does nothing.
 */
package com.ixnovia.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ViewFlipper;

import com.ralrito.utils.LogDebug;

public class PlayerSurCtrl {
	private static final String TAG = "player";
	private ViewFlipper m_viewflipper = null;
	private int[] m_SurfaceWidth = new int[3];
	private int[] m_SurfaceHeight = new int[3];
	private SurfaceView[] m_SurfaceView = new SurfaceView[3];
	private SurfaceHolder[] m_SurfaceHolder = new SurfaceHolder[3];
	/**
	 * -1 until the first switch; stores the flipper child index, not the surface index.
	 */
	private int m_nDisplayIdx = -1;
	
	public PlayerSurCtrl()
	{
		
	}
	public int init(ViewFlipper viewfliper, SurfaceView sur0, SurfaceView sur1, SurfaceView sur2)
	{
		m_viewflipper = viewfliper;
		m_SurfaceView[0] = sur0;
		m_SurfaceView[1] = sur1;
		m_SurfaceView[2] = sur2;
		return 0;
	}
	
	// Flipper child indices are offset by one from the surface index.
	private int get_display_idx(int stx)
	{
		return stx + 1;
	}
	
	/**
	 * Returns true only when the flipper actually switched: stx 1 selects child 2, and a second
	 * call with 1 returns false.
	 */
	public boolean setDisplayedChild(int stx)
	{
		int idx = get_display_idx(stx);
		if (m_viewflipper != null)
		{
			if (m_nDisplayIdx != idx)
			{
				m_viewflipper.setDisplayedChild(idx);
				LogDebug.i(TAG, "need change surface setdisplaychild idx: " + idx + " oldidx " + m_nDisplayIdx);
				m_nDisplayIdx = idx;
				return true;
			}
			else
			{
				LogDebug.i(TAG, "no need change surface setdisplaychild idx == m_nDisplayIdx: " + idx);
			}
		}
		return false;
	}
	
	private int stx_get_idx(int stx)
	{
		return stx;
	}
	
	public SurfaceHolder get_surfaceHolder(int stx)
	{
		int idx = stx_get_idx(stx);
		// Null until set_surfaceinfo stores a holder for this index; stx outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return m_SurfaceHolder[idx];
	}
	public int set_surfaceinfo(int stx, SurfaceHolder mSurfaceHolder, int surface_w, int surface_h)
	{
		int idx = stx_get_idx(stx);
		m_SurfaceHolder[idx] = mSurfaceHolder;
		m_SurfaceWidth[idx] = surface_w;
		m_SurfaceHeight[idx] = surface_h;
		return 0;
	}
	
	public int get_surface_width(int stx)
	{
		int idx = stx_get_idx(stx);
		return m_SurfaceWidth[idx];
	}
	
	public int get_surface_height(int stx)
	{
		int idx = stx_get_idx(stx);
		return m_SurfaceHeight[idx];
	}
	
	public SurfaceView getSurfaceView(int stx)
	{
		return m_SurfaceView[stx];
	}
}
