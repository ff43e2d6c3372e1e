/*
 * Holds a width and height pair, set once by the constructor.
 */
package com.dralafen.bitmapcache;

public class BmpInfo
{
	int width;
	int height;
	
	public BmpInfo(int nWidth,int nHeight)
	{
		width=nWidth;
		height=nHeight;
	}
}
