/*
 * Runs the search screen: a text box with live suggestions listed below it, a search button and a
 * clear button. Setup schedules a one-shot 200 ms task that shows the keyboard and, if the box has
 * no adapter, requests suggestions for empty text. Each edit requests suggestions again. bindData
 * handles tag 27 (suggestions into mSearchKeys) and tag 46 (hot words into mhotKeys), the same
 * tags the NetWorkTask calls use; hot words are requested again on every onResume. startSearch
 * opens SearchResultActivity with the search text and the hot words, and onStop finishes this
 * screen, so leaving it ends it.
 */
package com.obrilor.video.talent.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.SearchKey;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements View.OnClickListener,IBindData{

	private AutoCompleteTextView searchBox = null;
	private ArrayList<SearchKey> mSearchKeys;
	/**
	 * Keeps the full suggestion keys in display order, so a tapped list position maps back to the
	 * unshortened key.
	 */
	private String[] mSearchTips = new String[] {};
	private ListView lv_search_activity;

	/**
	 * Static, so the last search text is shared by every instance of this activity.
	 */
	protected static String searchText;// 查找的字符串
	protected ArrayAdapter<String> mSearchKeyadapter = null;// 搜索下拉提示列表数据适配器
	private String[] hotWords = new String[] {};// 热门搜索列表

	private ImageView main_start_search,main_imageview_searchDelete;
	private InputMethodManager m;
	/**
	 * Records that the keyboard toggle has already happened. A tap on the box toggles the keyboard
	 * only while this is false, and the empty-text branch of the text watcher only acts once it is
	 * true.
	 */
	private Boolean open=false;
	private ArrayList<SearchKey> mhotKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarHide();
		initView();

	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.search_activity_widget, null);
	}

	@Override
	protected void onClickLeftButton() {

	}

	@Override
	protected void onClickRightButton() {

	}

	@Override
	protected void onScreenSlideToLeft() {

	}

	@Override
	protected void onScreenSlideToRight() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toppart_searchbox:
				if(!open)
				{
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					open=true;
				}
			break;
		case R.id.start_search:
			// 搜索
			startSearch(this, null);
			// 点击上报
			Utils.upLoadHomeBtn(v.getId(), mBaseActivity);
			break;
		case R.id.imageview_searchDelete:
			if (searchBox != null) {
				searchBox.setText("");
				searchBox.setFocusable(true);
				searchBox.setFocusableInTouchMode(true);
				searchBox.requestFocus();
				searchBox.dismissDropDown();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		getHotWord();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 监听键盘 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a slide-down animation, and the key is still passed on to
		// the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.hold,R.anim.push_bottom_out);
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        if (tag == 27) {
            // The list is rebuilt only when the flag object is true and keys were actually
            // delivered; otherwise the previous list stays on screen.
            if (((Boolean) object) && mSearchKeys != null && mSearchKeys.size() > 0) {
            	String[] listTips = new String[mSearchKeys.size()];
                for (int i = 0; i < mSearchKeys.size(); i++) {
                    if (mSearchKeys.get(i).getKey() != null) {
                    	listTips[i] = mSearchKeys.get(i).getKey();
                    } else {
                    	listTips[i] = "";
                    }
                }
                // The copy is taken before any shortening, so taps search with the complete key.
                mSearchTips = listTips.clone();
                // With an empty box, keys of seven or more space-separated parts are shortened.
                // For example, "a b c d e f g" becomes "a(c/e/g)".
                if ("".equals(searchBox.getText().toString().trim())) {
                    for (int i = 0; i < listTips.length; i++) {
                        String[] mSplit = listTips[i].split(" ");
                        if (mSplit != null && mSplit.length > 6) {
                        	listTips[i] = mSplit[0] + "(" + mSplit[2] + "/"
                                    + mSplit[4] + "/" + mSplit[6] + ")";
                        }
                    }
                }
    			// A new adapter is built for every result, and the list is made visible at the
    			// same time.
    			SearchAdapter searchAdapter = new SearchAdapter(listTips, SearchActivity.this);
    			lv_search_activity.setVisibility(View.VISIBLE);
    			lv_search_activity.setAdapter(searchAdapter);
    			searchAdapter.notifyDataSetChanged();
            }
            
        }else if (tag == 46) {
            // Hot words are built with the same null-to-empty and shortening rules. They are not
            // displayed here; startSearch passes them on to the result screen.
            if ((Boolean) object) {
                if (mhotKeys != null && mhotKeys.size() > 0) {
                	hotWords = new String[mhotKeys.size()];
                    for (int i = 0; i < mhotKeys.size(); i++) {
                        if (mhotKeys.get(i).getKey() != null) {
                        	hotWords[i] = mhotKeys.get(i).getKey();
                        } else {
                        	hotWords[i] = "";
                        }
                    }

                    if ("".equals(searchBox.getText().toString().trim())) {
                        for (int i = 0; i < hotWords.length; i++) {
                            String[] mSplit = hotWords[i].split(" ");
                            if (mSplit != null && mSplit.length > 6) {
                            	hotWords[i] = mSplit[0] + "(" + mSplit[2] + "/"
                                        + mSplit[4] + "/" + mSplit[6] + ")";
                            }
                        }
                    }
                }
            }
        }
    }
    
	/** 初始化相关组件 */
	private void initView() {
		mhotKeys = new ArrayList<SearchKey>();
		mSearchKeys = new ArrayList<SearchKey>();
		m=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		searchBox = (AutoCompleteTextView) findViewById(R.id.toppart_searchbox);
		main_imageview_searchDelete = (ImageView) findViewById(R.id.imageview_searchDelete);
		main_start_search = (ImageView) findViewById(R.id.start_search);
		lv_search_activity = (ListView) findViewById(R.id.lv_search_activity);
		// A threshold of 0 lets the dropdown filter even with no characters typed.
		searchBox.setThreshold(0);
		main_imageview_searchDelete.setVisibility(View.GONE);
		searchBox.setOnClickListener(this);
		main_start_search.setOnClickListener(this);
		main_imageview_searchDelete.setOnClickListener(this);
		lv_search_activity.setOnItemClickListener(mSearchItemClickListener);
		// Uses a larger text size only when the screen width is exactly 720 or 800 pixels.
		if(Utils.getWidthPixels(SearchActivity.this)==720||Utils.getWidthPixels(SearchActivity.this)==800){
			searchBox.setTextSize(18);
		}

		final Timer timer = new Timer();
		
		// Runs once, 200 ms after setup. It sets open, so a later tap on the box does not toggle
		// the keyboard a second time.
		TimerTask task = new TimerTask(){
			public void run() {
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				open=true;
				if (searchBox.getAdapter() == null) {
		            new NetWorkTask().execute(SearchActivity.this,
		                    27, null, "",
		                    mSearchKeys);
		        }
		        if (!searchBox.isFocusableInTouchMode()) {
		        	searchBox.setFocusableInTouchMode(true);
		        	searchBox.requestFocus();
		        }
		        // Cancelling after the single run ends the Timer's thread.
		        timer.cancel();
			}  
			  
		};  
		timer.schedule(task, 200);
		
		/** 搜索框回车监听 */
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A hardware Enter key-down also starts the search.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
					startSearch(SearchActivity.this, null);
					return true;
				}

				return false;
			}

		});

		searchBox.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/** 编辑框状态变化监听 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.toString() != null) {
					// The clear icon appears on any non-empty text. Only the empty-text branch
					// below hides it again.
					if (!"".equals(s.toString())) {
						main_imageview_searchDelete
								.setVisibility(View.VISIBLE);
					}
					// Each change, including clearing the box, gets its own list and requests fresh
					// suggestions for the current text.
					mSearchKeys = new ArrayList<SearchKey>();
					new NetWorkTask().execute(SearchActivity.this,
							27, null, s.toString(),
							mSearchKeys);

				}
				if (s != null && s.toString() != null) {
					// Once the keyboard has been opened, emptying the box hides the clear icon and
					// resets the shared search text.
					if (s.toString().length() == 0&&open) {
						main_imageview_searchDelete
								.setVisibility(View.INVISIBLE);
						searchText = "";
					}
				}
			}

		});
	}

	/** 搜索方法 */
	protected void startSearch(Context context, String txt) {
		if (searchBox != null) {
			// An explicit txt (a tapped suggestion) takes priority over the box contents, which
			// are trimmed.
			if (!Utils.isEmpty(txt)) {
				searchText = txt;
			} else {
				searchText = searchBox.getText().toString().trim();
			}
			byte[] buffer;
			try {
				buffer = searchText.getBytes("UTF-8");
				searchText = new String(buffer);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Text that is empty after trimming shows a prompt toast instead of starting a search.
			if ((context != null && searchText != null && "".equals(searchText.trim()))
					|| (context != null && searchText.trim() == null)) {
				Toast.makeText(context,
						context.getString(R.string.search_text),
						Toast.LENGTH_SHORT).show();
			} else {
				// The result screen receives the search text under "searchKey" and the current hot
				// words under "hotWords", which may be the empty array if none have arrived yet.
				Intent i = new Intent(this, SearchResultActivity.class);
				i.putExtra("searchKey", searchText);
				Bundle bundle = new Bundle();
				bundle.putStringArray("hotWords", hotWords);
				i.putExtras(bundle);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}

		}
	}
	/** 搜索提示点击监听 */
    private AdapterView.OnItemClickListener mSearchItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The item is the full key behind the displayed string, never the shortened form.
            startSearch(SearchActivity.this, mSearchTips[position]);
        }
    };
	private void getHotWord()
	{
		// Tag 46 fills mhotKeys, and bindData then turns it into hotWords.
		new NetWorkTask().execute(this,46,
				null,"",mhotKeys);
	}

	@Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that coming back from the result screen never returns to this
        // activity.
        finish();
    }
}
