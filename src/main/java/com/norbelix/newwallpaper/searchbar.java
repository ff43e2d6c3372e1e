/*
 * Runs a keyword wallpaper search from a bar that borrows the main view's shared input edit. The
 * search button trims the text, builds the request URL into m_sTagUrl and starts a
 * SearchWorkerTask, which downloads and parses the JSON on a background thread. onPostExecute sets
 * the finished and failed flags, and NotifySearchmsg passes them, with the keyword and raw
 * response, to each registered SearchListener. While visible the bar watches the edit's text and
 * swaps the return button for the clear and search buttons once text is entered.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.umeng.analytics.MobclickAgent;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class searchbar extends DirectUIWindow implements TextWatcher {

	public interface SearchListener
	{
		void SearchFinished(boolean bFailed, boolean bOk, String sKeyword, String sSearchResult);
	}

	public class SearchWorkerTask extends AsyncTask<String, Integer, List<?>> {
		private String data;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * A failed download leaves dataString null, so m_searchResult becomes null and the
		 * JSONObject constructor throws. The catch then returns a null list, which onPostExecute
		 * treats as a failed search.
		 */
		@Override
		protected List<?> doInBackground(String... params) {
			List<?> appList = null;
			data = params[0];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String dataString = null;

			if (null != baos) {
				try {
					if (internetImgMgr.downloadUrlToStream(data, baos)) {
						dataString = baos.toString();
					}

					baos.close();
					// Written here on the background thread and read by NotifySearchmsg on the
					// main thread.
					m_searchResult = dataString;
					JSONObject result = new JSONObject(dataString);
					appList = WallPapersView.getWallpaperList(result, false);
				} catch (Throwable e) {
				}
			}

			return (appList);
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		/**
		 * data is the very String object passed to execute, so the reference comparison matches
		 * only the task from the latest search. Setting m_sTagUrl to null drops any pending
		 * result.
		 */
		protected void onPostExecute(List<?> wallpapers) {

			// only the result of the most recently started search counts
			if (null != m_sTagUrl && m_sTagUrl == data )
			{
				// Fewer than 6 parsed wallpapers counts as failed. m_bSearch is still set, so
				// listeners see a finished search with the failed flag raised.
				if (null == wallpapers || wallpapers.size() <6)
				{
					m_bSearchFailed = true;
				}

				m_bSearch = true;
				NotifySearchmsg();
			}
		}
	}

	private	String		m_sTagUrl = null;                //当前走网络加载的 url
	private	boolean		m_bSearch = false;
	private DirectUIButton m_returnBtn = null;
	private DirectUIButton m_SearchBtn = null;
	private String m_sSearchKey = null;
	private NinePatch      m_bkgndPatch       = null;
	private String		   m_searchResult = null;
	private DirectUIButton m_clearInputBtn = null;
	private boolean		m_bSearchFailed = false;
	private boolean		m_bShowKeybord  = true;
	private Vector<SearchListener> m_SearchListenObj = null;

	public searchbar(DirectUIView MainView,boolean bKeybord) {
		super(MainView);
		m_bShowKeybord = bKeybord;
		m_clearInputBtn = new DirectUIButton(m_DUIMainView,R.drawable.clear,R.drawable.clear_p,0);
		m_SearchBtn = new DirectUIButton(m_DUIMainView,R.drawable.searchbtn,R.drawable.searchbtn_p,0);
		m_returnBtn = new DirectUIButton(m_DUIMainView,R.drawable.returnbtn,R.drawable.returnbtn_p,0);

		m_clearInputBtn.CenterIcoY();
		m_clearInputBtn.SetVisible(false);
		m_SearchBtn.SetName("搜索", 12, Color.rgb(255,255,255));
		m_SearchBtn.CenterIcoX();

		m_returnBtn.SetName("返回", 12, Color.rgb(255,255,255));
		m_returnBtn.CenterIcoX();

		AddChild(m_clearInputBtn);
		AddChild(m_SearchBtn);
		AddChild(m_returnBtn);

		try {
			Bitmap bmp = BitmapFactory.decodeResource(m_DUIMainView.getResources(), R.drawable.input_bg);
			if(bmp != null && bmp.getNinePatchChunk() != null)
			{
				m_bkgndPatch = new NinePatch(bmp,bmp.getNinePatchChunk(),null);
			}
		} catch (Throwable e) {
		}

		m_SearchListenObj = new Vector<SearchListener>();
	}

	public void AddSearchListen( SearchListener listenObj )
	{
		m_SearchListenObj.add(listenObj);
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The search and return buttons share the same right-edge slot, and afterTextChanged shows
		// only one of them at a time.
		m_clearInputBtn.SetWindowRect(w-ZoomNum(120), 0, ZoomNum(40), ZoomNum(70));
		m_SearchBtn.SetWindowRect(w-ZoomNum(70), 0, ZoomNum(70), ZoomNum(65));
		m_returnBtn.SetWindowRect(w-ZoomNum(70), 0, ZoomNum(70), ZoomNum(65));
	}

	@Override
	public void Draw(Canvas canvas, Rect rc) {
		Paint paint = new Paint();
		paint.setColor(Color.rgb(34, 35, 37));
		canvas.drawRect(rc, paint);	

		if(m_bkgndPatch != null )
		{
			Rect rcInputBg = new Rect(rc);
			rcInputBg.left += ZoomNum(10);
			rcInputBg.right -= ZoomNum(80);
			// The input background is a strip ZoomNum(10) high that ends ZoomNum(5) above the
			// minimum height, i.e. from 50 to 60 in ZoomNum units.
			rcInputBg.top = GetMinHeight()-ZoomNum(15);
			rcInputBg.bottom = rcInputBg.top + ZoomNum(10);
			m_bkgndPatch.draw(canvas,rcInputBg);
		}
	}

	@Override
	public void DoClick(DirectUIWindow view) {
		if( view== m_clearInputBtn )
		{
			m_sSearchKey = "";
			// A search still running no longer counts.
			m_sTagUrl = null;
			m_DUIMainView.GetInputEdit().setText("");
			m_bSearchFailed = false;
			m_bSearch = false;
			NotifySearchmsg();
		}
		else if( view == m_SearchBtn )
		{
			m_sSearchKey = m_DUIMainView.GetInputEdit().getText().toString();
			if( m_sSearchKey!= null )
			{
				m_sSearchKey = m_sSearchKey.trim();
			}
			m_bSearchFailed = false;
			// Empty or blank text shows a toast and starts nothing.
			if( m_sSearchKey!=null && m_sSearchKey.length() != 0 )
			{
				try {
					SearchWorkerTask task = new SearchWorkerTask();
					m_sTagUrl = String.format("http://api.example/index.php?c=WallPaper&a=search&start=%d&count=%d&kw=%s",0, 99, URLEncoder.encode(m_sSearchKey));
					// Listeners are told first with m_bSearch false, marking the search as
					// running, and only then does the task start.
					m_bSearch = false;
					NotifySearchmsg();
					task.execute(m_sTagUrl);
				} catch (Throwable e) {
				}
				
				// The analytics event is logged even if starting the task threw.
				MobclickAgent.onEvent(Wallpaper360Activity.m_Activity, "search", m_sSearchKey);
			}
			else
			{
				ToastUtils.showToast(R.string.nosearchkey,Toast.LENGTH_SHORT);
			}
			
		}
		else if(view == m_returnBtn )
		{
			SendEmptyMessage(MainView.CLOSE_SEARCHVIEW);
		}
	}

	@Override
	public void OnVisibleChanged() {
		try {
			// The text watcher is added when the bar is shown and removed when it is hidden; any
			// exception here is swallowed.
			super.OnVisibleChanged();
			if( IsWindowVisible() )
			{
				InitSearchEdit("搜索您想要的壁纸",m_bShowKeybord);
				m_DUIMainView.GetInputEdit().addTextChangedListener(this);
			}
			else
			{
				m_DUIMainView.HideInputEdit();
				m_DUIMainView.GetInputEdit().removeTextChangedListener(this);
			}
		} catch (Throwable e) {
		}

	}
	
	/**
	 * The edit area runs from ZoomNum(10) down to the minimum height, inset ZoomNum(20) on the
	 * left and ZoomNum(140) on the right to leave room for the buttons. InitSearchEdit lifts its
	 * bottom by a further ZoomNum(10).
	 */
	Rect getInputRect()
	{
		Rect rc = GetWindowRect();
		rc.bottom = GetMinHeight();
		rc.left += ZoomNum(20);
		rc.right -= ZoomNum(140);
		rc.top = ZoomNum(10);
		return rc;
	}

	public void InitCurrentKey( String sKey )
	{
		m_DUIMainView.GetInputEdit().setText(sKey);
	}


	public void InitSearchEdit(String sEditHint ,boolean bKeybord) 
	{
		Rect rc = getInputRect();
		rc.bottom -= ZoomNum(10);
		m_DUIMainView.ShowInputEdit(rc,bKeybord);
		m_DUIMainView.GetInputEdit().setHint(sEditHint);
	}

	public int GetMinHeight()
	{
		return ZoomNum(65);
	}

	/**
	 * Sets the edit text first because DoClick reads the keyword back from the edit.
	 */
	public void searchkey( String sHotKey)
	{
		m_DUIMainView.GetInputEdit().setText(sHotKey);
		DoClick(m_SearchBtn);
	}

	public  void NotifySearchmsg()
	{
		if( m_SearchListenObj != null )
		{
			// Each listener receives the failed flag, the finished flag, the trimmed keyword and
			// the raw response text.
			int iCnt = m_SearchListenObj.size();
			for( int i=0; i < iCnt;i++ )
			{
				m_SearchListenObj.get(i).SearchFinished(m_bSearchFailed, m_bSearch, m_sSearchKey, m_searchResult);
			}
		}

	}

	public  void showKeybord( boolean bKeybord )
	{
		m_bShowKeybord = bKeybord;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s.length()>0)
		{
			m_clearInputBtn.SetVisible(true);
			m_SearchBtn.SetVisible(true);
			m_returnBtn.SetVisible(false);
		}
		else
		{
			m_clearInputBtn.SetVisible(false);
			m_SearchBtn.SetVisible(false);
			m_returnBtn.SetVisible(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
