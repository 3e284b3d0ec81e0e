/*
 * Runs one data request per execution on the AsyncTask background thread, chosen by the Integer
 * tag in params[1], and hands the result back on the UI thread. doInBackground takes the caller
 * from params[0], builds a DataMode for it, reads the remaining arguments at positions that depend
 * on the tag, and returns whatever the matching DataMode call returns. onPostExecute passes the
 * tag and result to the IBindData callback when the caller is a Context that also implements
 * IBindData. mContext, mBindData and mTag are written in the background step and read in
 * onPostExecute, so one instance serves one request; cancelTask stops it.
 */
package com.obrilor.video.talent.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.FeaturedTagItem;
import com.obrilor.video.talent.domain.HasNum;
import com.obrilor.video.talent.domain.HotApp;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.ProgramWatchFocus;
import com.obrilor.video.talent.domain.ProgramWatchFocusTag;
import com.obrilor.video.talent.domain.PushInfo;
import com.obrilor.video.talent.domain.SearchKey;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.domain.Upgrade;
import com.obrilor.video.talent.domain.WonderfulComment;
import com.obrilor.video.talent.push.PushUtils;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;

import java.util.ArrayList;

/**
 * 通用网络请求处理类
 */
public class NetWorkTask extends AsyncTask<Object, Integer, Object>
{
	private static final String TAG = "NetWorkTask";
	/** 当前上下文关系 */
	private Context mContext;
	/** 绑定数据的接口 */
	private IBindData mBindData;
	/** 数据标识符 */
	private int mTag;
	/** NetWorkTask 对象句柄 */
	private NetWorkTask nWorkTask = this;

	/**
	 * Argument layout: params[0] is the caller, params[1] the Integer tag, and from params[2] on
	 * each tag reads its own positions. For example, tag 41 takes the item list at [3] and the URL
	 * at [4], while tag 56 takes the URL at [3] and the list at [4]. A wrong type at any position
	 * throws ClassCastException here on the background thread.
	 */
	@Override
	protected Object doInBackground(Object... params)
	{
		// Both checks run, so a caller that is a Context and implements IBindData, such as an
		// Activity, fills both fields.
		if (params[0] instanceof IBindData) {
			mBindData = (IBindData) params[0];
		}
		if (params[0] instanceof Context) {
			mContext = (Context) params[0];
		}

		// Without a context no DataMode can be built; mTag is then left at 0 and onPostExecute
		// receives null.
		if (mContext == null) {
			return null;
		}

		DataMode mDataMode = new DataMode(mContext);
		// Unboxing: a null or non-Integer tag throws here.
		mTag = (Integer) params[1];

		Object data = null;
		switch (mTag) {
		// 获取主页Gallery数据
		case 20:
		{
			Handler mHandler = (Handler) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mItems = (ArrayList<IPageList>) params[3];
			// Tag 20 uses a fixed gallery URL instead of one taken from params.
			data = mDataMode.getGalleryFlow(
					DataRequestUrl.GET_GALLERY_FLOW_URL, mItems, mHandler);
		}
			break;
		// Tags 19 and 39 share the upgrade request; the URL comes from params[2] and the Upgrade
		// object from params[3].
		case 19:
		case 39:
		{
			String url = (String) params[2];
			Upgrade mUpgrade = (Upgrade) params[3];
			data = mDataMode.getUpgradeData(url, mUpgrade, null);
		}
			break;
		case 21:
		{
			Handler mHandler = (Handler) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mNetworkPremiereItems =  (ArrayList<IPageList>) params[3];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mMovieItems = (ArrayList<IPageList>) params[4];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mTvItems = (ArrayList<IPageList>) params[5];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mAnimationItems = (ArrayList<IPageList>) params[6];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mVarietyItems = (ArrayList<IPageList>) params[7];
			@SuppressWarnings("unchecked")
			ArrayList<FeaturedTagItem> tagItems = (ArrayList<FeaturedTagItem>) params[8];
			
			// Only the index order 0 to 4 tells the category lists apart inside the single list
			// handed to getFeatureContentData; the tag items are passed separately.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(0, mNetworkPremiereItems);
			list.add(1, mMovieItems);
			list.add(2, mTvItems);
			list.add(3, mAnimationItems);
			list.add(4, mVarietyItems);
			
			data = mDataMode.getFeatureContentData(
					DataRequestUrl.GET_FEATURED_CONTENT_URL, list,tagItems,
					mHandler);
		}
			break;
		case 22:
		{
			Handler mHandler = (Handler) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mItems = (ArrayList<IPageList>) params[3];
			HasNum hasNext = (HasNum) params[4];
			String str = (String)params[5];
			
			int mPage = 0;
			// The page is 1 only when the URL contains &page=1 followed by a non-digit or the end.
			// So ...&page=1&size=20 gives 1, ...&page=12 gives 0 because the 2 is a digit, and a
			// URL without &page= gives 0.
			if (str.matches(".*&page=1(\\D.*)?")) {
				mPage = 1;
			}
			data = mDataMode.getContentData(str, mItems, hasNext, mHandler,mPage);
		}
			break;
		case 23:
		{
			// params[0] is already known to be a Context here, since otherwise mContext would be
			// null and the method would have returned; this local hides the field with the same
			// object.
			Context mContext = (Context) params[0];
			Handler mHandler = (Handler) params[2];
			Media mMedia = (Media) params[3];
			String str = (String) params[4];
			data = mDataMode.getMediaData(mContext, str, mMedia, mHandler);
		}
			break;
		case 32:
		{
			Handler mHandler = (Handler) params[2];
			Media mMedia = (Media) params[3];
			String str = (String) params[4];
			// Tag 32 makes the same media request as tag 23 but with a null context.
			data = mDataMode.getMediaData(null, str, mMedia, mHandler);
		}
			break;
		case 55:
		{
			Context mContext = (Context) params[0];
			Handler mHandler = (Handler) params[2];
			Media mMedia = (Media) params[3];
			String str = (String) params[4];
			data = mDataMode.getProgramDetailData(mContext, str, mMedia, mHandler);
		}
			break;

		case 41:{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[4];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> items=(ArrayList<IPageList>)params[3];
			data = mDataMode.getRanks(str, items, mHandler);
			break;
		}
		case 56:{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> items=(ArrayList<IPageList>)params[4];
			data = mDataMode.getTvData(mHandler, str, items);
			break;
		}
		case 58:{
			Handler mHandler = (Handler) params[2];
			ProgramPage programPage= (ProgramPage)params[3];
			String str = (String) params[4];
			data = mDataMode.getProgramPage(str,programPage,mHandler);
			break;
		}
		case 53:{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			ProgramWatchFocusTag entity= (ProgramWatchFocusTag)params[4];
			data = mDataMode.getProgramWatchTagData(mHandler,str,entity);
			break;
		}
		case 54:{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			ProgramWatchFocus entity= (ProgramWatchFocus)params[4];
			data = mDataMode.getProgramWatchFocusData(mHandler,str,entity);
			break;
		}
		case 57:{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> items=(ArrayList<IPageList>)params[4];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> itemsPre=(ArrayList<IPageList>)params[5];
			data =mDataMode.getBroadcastsData(mHandler, str, items, itemsPre);
			break;
		}
		case 27:
		{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			@SuppressWarnings("unchecked")
			ArrayList<SearchKey> mSearchKeys = (ArrayList<SearchKey>) params[4];
			// Emptied before the request so keys from an earlier search are not carried into this
			// one.
			mSearchKeys.clear();
			// params[3] is appended to the fixed search-key URL rather than used as a full URL.
			data = mDataMode.getSearchKeyData(DataRequestUrl.GET_SEARCH_KEY_URL + str, mSearchKeys,
					mHandler);
		}
			break;
		case 26:
		{
			Handler mHandler = (Handler) params[2];
			MediaItem mItems = (MediaItem) params[3];
			data = mDataMode.getPlayListData(null, mItems, mHandler);
		}
			break;

		case 24:
		{
			Handler mHandler = (Handler) params[2];
			MainIndex mIndex = (MainIndex) params[3];
			String str = (String) params[4];
			data = mDataMode.getMediaIndexData(str, mIndex, mHandler);
		}
			break;

		case 25:
		{
			String str = (String) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mSearch = (ArrayList<IPageList>)params[3];

			HasNum mHasNum = (HasNum) params[4];
			data = mDataMode.getSearchContentData(str, mSearch, mHasNum, null);
		}
			break;
		// Tags 28, 38, 43, 47 and 51 send reportedMessage, and tags 33 to 37 send
		// reportedExitPlayerMessage; each takes its URL from params[3], not params[2].
		case 28:
		{
			String str = (String) params[3];
			data = mDataMode.reportedMessage(str, null);
		}
			break;
		case 38:
		{
			String str = (String) params[3];
			data = mDataMode.reportedMessage(str, null);
		}
			break;
		case 33:
		{
			String str = (String) params[3];
			data = mDataMode.reportedExitPlayerMessage(str, null);
		}
			break;
		case 34:
		{
			String str = (String) params[3];
			data = mDataMode.reportedExitPlayerMessage(str, null);
		}
			break;
		case 35:
		{
			String str = (String) params[3];
			data = mDataMode.reportedExitPlayerMessage(str, null);
			break;
		}
		case 36:
		{
			// Reassigns the field from params[0], which is the same object it already holds.
			mContext = (Context) params[0];
			String str = (String) params[3];
			// 始终为 false，走不带上下文的上报
			boolean isnetcausereport = false;
			data = isnetcausereport ? mDataMode.reportedExitPlayerMessage(
					mContext, str, null) : mDataMode
					.reportedExitPlayerMessage(str, null);
			break;
		}
			
		case 37:
		{
			String str = (String) params[3];
			data = mDataMode.reportedExitPlayerMessage(str, null);
			break;
		}
		case 43:
		{
			String str = (String) params[3];
			data = mDataMode.reportedMessage(str, null);
			break;
		}
		case 52:
		{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			data = mDataMode.getControlData(mHandler,str);
			break;
		}
		case 40:
		{
			String str = (String) params[2];
			DownloadInfo mDownloadInfo = (DownloadInfo) params[3];
			data = mDataMode.getDownloadData(str, mDownloadInfo, null);
		}
			break;
		case 29:
		{
			String str = (String) params[2];
			String edit_problem = (String) params[3];
			String edit_problem_id = (String) params[4];
			String edit_problem_detail = (String) params[5];
			String edit_problem_email = (String) params[6];
			String edit_problem_qq = (String) params[7];
			String edit_problem_telphone = (String) params[8];
			data = mDataMode.reportedFeedback(str, edit_problem,
					edit_problem_id, edit_problem_detail, edit_problem_email,
					edit_problem_qq, edit_problem_telphone);
		}
			break;
		case 42:
		{
			String str = (String) params[2];
			DRdata mDRdata = (DRdata) params[3];
			data = mDataMode.getDRdataData(str, mDRdata, null);
		}
			break;
		case 47:
		case 51:
		{
			String str = (String) params[3];
			data = mDataMode.reportedMessage(str, null);
			break;
		}
		// A constant from PushUtils; as a switch label it must be a compile-time constant and must
		// not equal any other tag here.
		case PushUtils.GET_PUSH_NOTIFICATION_DATA:
		{
			String str = (String) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<PushInfo> mPushInfos= (ArrayList<PushInfo>) params[3];
			data = mDataMode.getPushNotificationData(str, mPushInfos);
			break;
		}
			
		case 46:
		{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			@SuppressWarnings("unchecked")
			ArrayList<SearchKey> mSearchKeys = (ArrayList<SearchKey>) params[4];
			mSearchKeys.clear();
			// Tag 46 differs from tag 27 only in this verbose log of the full request URL.
			Log.v(TAG, DataRequestUrl.GET_SEARCH_KEY_URL + str);
			data = mDataMode.getSearchKeyData(DataRequestUrl.GET_SEARCH_KEY_URL + str, mSearchKeys,
					mHandler);
		}
			break;
		case 30:
		{
			String str = (String) params[2];
			MediaItem mItems = (MediaItem) params[3];
			data = mDataMode.getHistoryPlayListData(str, mItems, null);
		}
			break;
		case 44:
		{
			Handler mHandler = (Handler) params[2];
			String str = (String) params[3];
			StillPicture mStillPicture = (StillPicture) params[4];
			data = mDataMode.getStillPictureData(mHandler, str, mStillPicture);
		}
			break;
		case 45:{
			Handler mHandler = (Handler) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<WonderfulComment> mComment = (ArrayList<WonderfulComment>) params[3];
			String str = (String) params[4];
			data = mDataMode.getWonderfulComment( str,mComment,mHandler);
			break;
		}
		case 59:{
			Handler mHandler = (Handler) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<WonderfulComment> items = (ArrayList<WonderfulComment>) params[4];
			String str = (String) params[3];
			data=mDataMode.getUserCommentData(mHandler,str,items);
			break;
		}
		case 60: {
			Handler mHandler = (Handler) params[2];
			@SuppressWarnings("unchecked")
			ArrayList<IPageList> mItems = (ArrayList<IPageList>) params[3];
			data = mDataMode.getBussinissGalleryFlow(
					DataRequestUrl.GET_BUSSINISS_GALLERY_FLOW_URL, mItems,
					mHandler);
			break;
		}
		case 61:{
			Handler mHandler =(Handler)params[2];
			String str =(String)params[4];
			HotApp mHotApp = (HotApp)params[3];
			data = mDataMode.getHotAppData(mHandler, str, mHotApp);
		}
			break;
		// An unknown tag makes no request and returns null, which a Context-and-IBindData caller
		// still receives.
		default:
			break;
		}
		return data;
	}

	/**
	 * Runs on the UI thread after doInBackground. The first branch delivers the tag and the
	 * result, null included, when the caller passed in params[0] is a Context that also implements
	 * IBindData. A result that matches neither that case nor the Boolean case is only logged.
	 */
	@Override
	protected void onPostExecute(Object result)
	{
		if (mContext instanceof IBindData) {
			if (mBindData != null) {
				mBindData.bindData(mTag, result);
			}
		}else if(result instanceof Boolean)
		{
			if (mBindData != null) {
				mBindData.bindData(mTag, result);
			}
		}else{
			LogUtil.e(TAG, "NetWorkTask --> onPostExecute --> Nothing");
		}

		
	}

	/**
	 * Only delegates to AsyncTask; a cancelled task reaches here instead of onPostExecute, so the
	 * binder receives nothing.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();

	}

	/**
	 * 取消当前任务
	 */
	public void cancelTask()
	{
		// cancel(true) also interrupts the background thread if it is running; a task already
		// cancelled is left alone.
		if (nWorkTask != null) {
			if (!nWorkTask.isCancelled()) {
				nWorkTask.cancel(true);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer ... values)
	{
		super.onProgressUpdate(values);
	}
}
