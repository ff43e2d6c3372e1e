/*
 * Counts frames and turns the count into frames per second once at least a second of
 * System.nanoTime has passed since the last reset, then starts a new count. setNowFPS should first
 * be given System.nanoTime(); otherwise the first makeFPS measures from 0.
 */
package com.view.DirectUIView;

/*
* 统计每秒绘制的帧数
*/
public class Fpsmaker
{
	//上次统计的时间(纳秒)
	private long m_nLastTime = 0;
	//本次统计内的帧数
	private int m_nFrames = 0;
	/**
	 * The last computed rate; it stays 0 until the first full second ends.
	 */
	private int m_nFps = 0;

	public void setNowFPS( long nNanoTime )
	{
		m_nLastTime = nNanoTime;
		m_nFrames = 0;
	}

	//每画一帧调用一次，满一秒更新帧数
	public void makeFPS()
	{
		m_nFrames++;
		long now = System.nanoTime();
		if( now - m_nLastTime >= 1000000000L )
		{
			// Multiplying before dividing keeps integer precision: 45 frames over 1.5e9 ns gives
			// 45 * 1e9 / 1.5e9 = 30.
			m_nFps = (int)(m_nFrames * 1000000000L / (now - m_nLastTime));
			setNowFPS( now );
		}
	}

	public int getFPS()
	{
		return m_nFps;
	}
}
