/*
 * Lists search results, each row showing a poster, the title split against the search text, a
 * five-star rating with score and vote count, aliases, lead actors, a release date or fallback
 * text, and categories. The search text is fixed at construction and cached as a char array, so a
 * new query needs a new adapter while setItems only swaps the result list. Each getView call
 * inflates or reuses a row, casts the element to SearchItem and fills its views, hiding the label
 * and content pair of optional fields that come out empty.
 */
package com.obrilor.video.talent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.SearchItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MovieSearchAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Characters of the search text, compared index by index against each title in getView.
	 */
	private char[] srcArr;
	private int srcArrLength;
	private ArrayList<IPageList> items;
	private String searchText;
	private ImageLoader imageLoader;
	private LayoutInflater mInflater;

	public MovieSearchAdapter(Context c, ArrayList<IPageList> items, String searchName) {
		this.mContext = c;
		this.items = items;
		this.searchText = searchName;
		// searchName must be non-null, since toCharArray is called on it at once.
		srcArr = searchText.toCharArray();
		srcArrLength = srcArr.length;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(c.getApplicationContext(), R.drawable.meida_default_icon);

	}

	/**
	 * Swaps the list reference only; the caller must notify the adapter for rows to redraw.
	 */
	public void setItems(ArrayList<IPageList> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.search_item_adapter, null);
			holder.videoImage = (ImageView) convertView.findViewById(R.id.search_item_adapter_image);
			holder.videoMatchName = (TextView) convertView.findViewById(R.id.search_item_adapter_name_match);
			holder.videoNoMatchName = (TextView) convertView.findViewById(R.id.search_item_adapter_name_no_match);
			holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.search_item_adapter_ratingbar);
			// Five stars against a score halved in getView, so a score of 10 fills them all.
			holder.mRatingBar.setNumStars(5);
			holder.gradeScore = (TextView) convertView.findViewById(R.id.search_item_adapter_movie_score);
			holder.evaluateCount = (TextView) convertView.findViewById(R.id.search_item_adapter_movie_value);
			holder.videoAliasName = (TextView) convertView.findViewById(R.id.search_item_adapter_alias_name);
			holder.videoAliasNameContent = (TextView) convertView.findViewById(R.id.search_item_adapter_alias_name_content);
			holder.actorsName = (TextView) convertView.findViewById(R.id.search_item_adapter_actor_name_content);
			holder.showTime = (TextView) convertView.findViewById(R.id.search_item_adapter_play_time_content);
			holder.videoType = (TextView) convertView.findViewById(R.id.search_item_adapter_movie_type);
			holder.videoTypeContent = (TextView) convertView.findViewById(R.id.search_item_adapter_movie_type_content);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		if (items != null && items.size() > 0) {
			IPageList list = items.get(position);
			// Each element must be a SearchItem; any other IPageList type throws
			// ClassCastException here, and nothing in this method catches it.
			SearchItem mSearchItem = (SearchItem) list;
			String videoName = mSearchItem.getCname();
			// 影片名称
			if (searchText != null && videoName != null) {
				// An exact match puts the whole title in the match view and hides the other one.
				if (searchText.equals(videoName)) {
					holder.videoMatchName.setText(videoName);
					holder.videoMatchName.setVisibility(View.VISIBLE);
					holder.videoNoMatchName.setVisibility(View.GONE);
				} else {
					char[] dectArr = videoName.toCharArray();
					int dectArrLength = dectArr.length;
					// An empty title skips this part, so both name views keep whatever the
					// recycled row showed before.
					if (srcArrLength > 0 && dectArrLength > 0) {
						// A title whose first character differs from the search text's goes wholly
						// to the no-match view.
						if (srcArr[0] == dectArr[0]) {
							StringBuilder matchArr = new StringBuilder();
							StringBuilder noMatchArr = new StringBuilder();
							// Characters are compared by index, not as a substring: search "abc"
							// against title "abxd" gives match "ab" and no-match "x" plus the tail
							// "d", so "xd". Matching characters after a mismatch still go to the
							// match view.
							if (srcArrLength <= dectArrLength) {
								for (int i = 0; i <= srcArrLength - 1; i++) {
									if (srcArr[i] == dectArr[i]) {
										matchArr.append(dectArr[i]);
									} else {
										noMatchArr.append(dectArr[i]);
									}
									if (i == srcArrLength - 1) {
										for (int j = i + 1; j <= dectArrLength - 1; j++) {
											noMatchArr.append(dectArr[j]);
										}
										break;
									}
								}
							} else {
								// When the search text is longer than the title every title
								// character is compared, so no tail is left to append.
								for (int i = 0; i <= dectArrLength - 1; i++) {
									if (srcArr[i] == dectArr[i]) {
										matchArr.append(dectArr[i]);
									} else {
										noMatchArr.append(dectArr[i]);
									}
								}
							}
							if (matchArr.length() > 0) {
								holder.videoMatchName.setVisibility(View.VISIBLE);
								holder.videoMatchName.setText(matchArr.toString());
							} else {
								holder.videoMatchName.setVisibility(View.GONE);
							}
							// Search "abcd" against title "abc" leaves the no-match part empty, so
							// that view is hidden.
							if (noMatchArr.length() > 0) {
								holder.videoNoMatchName.setVisibility(View.VISIBLE);
								holder.videoNoMatchName.setText(noMatchArr.toString());
							} else {
								holder.videoNoMatchName.setVisibility(View.GONE);
							}
						} else {
							holder.videoNoMatchName.setVisibility(View.VISIBLE);
							holder.videoNoMatchName.setText(videoName);
							holder.videoMatchName.setVisibility(View.GONE);
						}
					}
				}
			}
			float rating;
			try {
				// Halves the score for the five-star bar: "8.6" gives 4.3. A null or non-numeric
				// karma throws inside parsing and falls back to 4.0.
				rating = Float.valueOf(mSearchItem.getKarma()) / 2;
			} catch (Exception e) {
				rating = (float) 4.0;
				e.printStackTrace();
			}
			holder.mRatingBar.setRating(rating);
			holder.mRatingBar.setStepSize((float) 0.1);
			// Shows the raw karma string, not the halved value.
			holder.gradeScore.setText(mSearchItem.getKarma());
			holder.evaluateCount.setText("(" + mSearchItem.getVotenum() + "人评价)");
			String[] aliasName = mSearchItem.getOname();
			if (aliasName != null) {
				int length = aliasName.length;
				if (length > 0) {
					StringBuilder aliasSb = new StringBuilder();
					for (int i = 0; i < length; i++) {
						if (aliasName[i] != null) {
							// Null entries are skipped and each kept one is trimmed and followed
							// by "/", the last of which is cut off below: [" A", null, "B"] gives
							// "A/B". If every entry is null the text is empty and both alias views
							// are hidden.
							aliasSb.append(aliasName[i].trim() + "/");
						}
					}
					holder.videoAliasNameContent.setText(aliasSb.length() > 0 ? aliasSb.substring(0, aliasSb.length() - 1) : "");
					holder.videoAliasName.setVisibility(aliasSb.length() > 0 ? View.VISIBLE : View.GONE);
					holder.videoAliasNameContent.setVisibility(aliasSb.length() > 0 ? View.VISIBLE : View.GONE);
				} else {
					holder.videoAliasName.setVisibility(View.GONE);
					holder.videoAliasNameContent.setVisibility(View.GONE);
				}
			} else {
				holder.videoAliasName.setVisibility(View.GONE);
				holder.videoAliasNameContent.setVisibility(View.GONE);
			}
			// 主演
			String[] actorsName = mSearchItem.getLactor();
			if (actorsName != null) {
				int length = actorsName.length;
				if (length > 0) {
					StringBuilder actorsSb = new StringBuilder();
					for (int i = 0; i < length; i++) {
						if (actorsName[i] != null) {
							actorsSb.append(actorsName[i].trim() + "/");
						}
					}
					// With no non-null actor the zanwu string is shown; getString is used here
					// because the ternary needs a String, while the other branches pass the
					// resource id.
					holder.actorsName.setText(actorsSb.length() > 0 ? actorsSb.substring(0, actorsSb.length() - 1) : mContext.getString(R.string.zanwu));
				} else {
					holder.actorsName.setText(R.string.zanwu);
				}
			} else {
				holder.actorsName.setText(R.string.zanwu);
			}

			String vinf = mSearchItem.getVinf();
			String timeTemp = mSearchItem.getRtime();
			// 上映时间
			if (timeTemp != null && !timeTemp.equals("")) {
				holder.showTime.setText(getFormatDateString(timeTemp) + " " + mSearchItem.getCountry());
			} else if (vinf != null && !vinf.equals("")) {
				holder.showTime.setText(vinf);
			} else {
				holder.showTime.setText(R.string.common_other);
			}
			// 类型
			String[] cates = mSearchItem.getCates();
			if (cates != null) {
				int length = cates.length;
				if (length > 0) {
					StringBuilder catesSb = new StringBuilder();
					for (int i = 0; i < length; i++) {
						// Entries are joined as they are; the type views hide only when the joined
						// text is empty, as with [""], which builds "/" and cuts to "".
						catesSb.append(cates[i] + "/");
					}
					String videoType = catesSb.substring(0, catesSb.length() - 1);
					if (videoType != null && !videoType.equals("")) {
						holder.videoTypeContent.setText(videoType);
						holder.videoType.setVisibility(View.VISIBLE);
						holder.videoTypeContent.setVisibility(View.VISIBLE);
					} else {
						holder.videoType.setVisibility(View.GONE);
						holder.videoTypeContent.setVisibility(View.GONE);
					}
				} else {
					holder.videoType.setVisibility(View.GONE);
					holder.videoTypeContent.setVisibility(View.GONE);
				}
			} else {
				holder.videoType.setVisibility(View.GONE);
				holder.videoTypeContent.setVisibility(View.GONE);
			}
			// Called on every bind, so a recycled row is pointed at the new poster; the loader was
			// built with the meida_default_icon drawable id.
			imageLoader.DisplayImage(mSearchItem.getPoster(), holder.videoImage);
		}

		return convertView;
	}

	/**
	 * 进行时间的格式化
	 * 
	 * @param timeString
	 */
	private String getFormatDateString(String timeString) {
		// Renders year, month and day with Chinese unit characters, using the default locale and
		// time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");// 设置日期格式
		// rtime holds seconds: appending "000" multiplies by 1000 to get the milliseconds format
		// expects, so "1300000000" becomes 1300000000000. A non-numeric value makes Long.parseLong
		// throw NumberFormatException, which nothing here catches.
		return df.format(Long.parseLong(timeString + "000"));
	}

	class HolderView {
		TextView videoMatchName;
		TextView videoNoMatchName;
		ImageView videoImage;
		RatingBar mRatingBar;
		TextView gradeScore;
		TextView evaluateCount;// 评价人数
		TextView actorsName;// 演员(主演)
		TextView videoAliasName;// 影片别名
		TextView videoAliasNameContent;// 影片别名内容
		TextView videoType;// 影片类型
		TextView videoTypeContent;// 影片类型内容
		TextView showTime;// 上映时间
	}
}
